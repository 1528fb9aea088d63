/*
 * Shows a card built around one picture thumbnail, with message and button text chosen by the
 * inherited extra value. onCreateView checks six required views and binds the nested thumbnail
 * layout. It then hands the thumbnail's inner ArtThumbItemRootView to DownloadManager through a
 * SceneUpdateListener, and onDestroyView unregisters this fragment, so registration lasts as long
 * as the view. The picture comes from the image field, which must be set before onCreateView to be
 * bound there. The card background may be supplied before or after the view exists and is applied
 * in either order.
 */
package app.cardpage

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import app.catalog.CatalogEntry
import app.download.DownloadManager
import app.databinding.ArtThumbItemBinding
import app.databinding.PictureCardPageBinding
import com.cynetro.ink.ui.ArtThumbItemRootView
import com.cynetro.repaint.R

class PictureCardPageFragment : ThumbFragment() {
    companion object {
        /**
         * State index passed to bindItem when the thumbnail is first bound.
         */
        const val INITIAL_STATE = 0
    }

    /**
     * Returns the fixed kind 2.
     */
    override fun getKind(): Int {
        return cardType
    }

    private val cardType = 2
    lateinit var binding: PictureCardPageBinding

    /**
     * Exposed as a plain Java field. It is read only in onCreateView, so a value set after the
     * view is created is not bound by this class.
     */
    @JvmField
    var image: CatalogEntry? = null

    /**
     * Stores the background and applies it at once only if the view already exists; otherwise
     * onCreateView applies the stored value when it builds the card.
     */
    override fun setCardBackground(background: ShapeDrawable?) {
        this.background = background
        if (::binding.isInitialized) {
            (binding.cardView as CardView).background = background
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View?{
        val rootView = layoutInflater.inflate(
            R.layout.fragment_card_page_picture,
            null,
            false
        )
        // Required views are checked in order, and the first missing one throws a
        // NullPointerException naming its resource ID. Because of this, nothing is registered with
        // DownloadManager or bound when the layout is incomplete.
        val actionButton = ViewBindings.findChildViewById(rootView, R.id.actionButton) as Button?
        if (actionButton != null) {
            val actionButtonContainer =
                ViewBindings.findChildViewById(rootView, R.id.actionButtonContainer) as RelativeLayout?
            if (actionButtonContainer != null) {
                // Declared as View? although it is looked up as a CardView, which is why later
                // uses cast it back to CardView.
                val cardView: View? = ViewBindings.findChildViewById(rootView, R.id.cardView) as CardView?
                if (cardView != null) {
                    val message = ViewBindings.findChildViewById(rootView, R.id.message) as TextView?
                    if (message != null) {
                        val pictureThumb: View? = ViewBindings.findChildViewById(rootView, R.id.pictureThumb)
                        if (pictureThumb != null) {
                            // The view under R.id.pictureThumb gets its own binding, which is then
                            // stored inside this page's binding.
                            val pictureThumbBinding = ArtThumbItemBinding.bind(pictureThumb)
                            val verticalGuideline = ViewBindings.findChildViewById(rootView, R.id.verticalGuideline) as Guideline?
                            if (verticalGuideline != null) {
                                binding = PictureCardPageBinding(
                                    rootView as FrameLayout,
                                    actionButton,
                                    actionButtonContainer,
                                    cardView,
                                    message,
                                    pictureThumbBinding,
                                    verticalGuideline
                                )

                                cardView.background = background

                                // Requires the first child of the thumbnail's root to be an
                                // ArtThumbItemRootView; any other view there throws
                                // ClassCastException.
                                val artThumbRootView = binding.pictureThumb.root.getChildAt(0) as ArtThumbItemRootView
                                artThumbRootView.selected = true
                                artThumbRootView.setBinding(binding.pictureThumb)
                                // Registration is keyed on this fragment and removed in
                                // onDestroyView, so a recreated view registers again with a new
                                // listener. The card's click listener below receives the same
                                // thumbnail root view.
                                DownloadManager.getInstance().register(this, SceneUpdateListener(this, artThumbRootView))

                                // With no image set, bindItem is skipped and the thumbnail is left
                                // unbound.
                                if (image != null) {
                                    artThumbRootView.bindItem(INITIAL_STATE, image!!)
                                }

                                (binding.cardView as CardView).setOnClickListener(ThumbClickListener(this, artThumbRootView))
                                // An extra of 1 selects the suggested-picture texts and 2 the
                                // started-picture texts. Any other value sets no text, colour or
                                // background here, leaving whatever the layout defines.
                                when(extra){
                                    1->{
                                        binding.message.text = resources.getString(R.string.header_card_suggested_picture_message)
                                        binding.actionButton.text = resources.getString(R.string.header_card_suggested_picture_action)
                                        binding.actionButton.setTextColor(resources.getColor(R.color.white, null))

                                        // The drawable is mutated so the new colour applies to
                                        // this button only, not to other users of the shared
                                        // resource drawable.
                                        val actionButtonDrawable = resources.getDrawable(R.drawable.btn_rounded_corner_primary_color, null).mutate() as GradientDrawable
                                        actionButtonDrawable.color = ColorStateList.valueOf(resources.getColor(R.color.header_card_image_action_button_color_1, null))
                                        binding.actionButton.background = actionButtonDrawable
                                    }
                                    2->{
                                        binding.message.text = resources.getString(R.string.header_card_started_picture_message)
                                        binding.message.setTextColor(resources.getColor(R.color.white, null))
                                        binding.actionButton.text = resources.getString(R.string.header_card_started_picture_action)
                                        binding.actionButton.setTextColor(resources.getColor(R.color.black, null))
                                        binding.message.setTextColor(resources.getColor(R.color.black, null))

                                        val actionButtonDrawable = resources.getDrawable(R.drawable.btn_rounded_corner_primary_color, null).mutate() as GradientDrawable
                                        actionButtonDrawable.color = ColorStateList.valueOf(resources.getColor(R.color.header_card_image_action_button_color_2, null))
                                        binding.actionButton.background = actionButtonDrawable
                                        binding.actionButton.setTextColor(resources.getColor(R.color.white, null))
                                    }
                                }
                                // Runs after either branch, so the button never handles taps
                                // itself, whatever extra is.
                                binding.actionButton.isClickable = false
                                return binding.rootView
                            }
                            throw NullPointerException(
                                "Missing required view with ID: ".plus(
                                    rootView.resources.getResourceName(R.id.verticalGuideline)
                                )
                            )
                        }
                        throw NullPointerException(
                            "Missing required view with ID: ".plus(
                                rootView.resources.getResourceName(R.id.pictureThumb)
                            )
                        )
                    }
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(R.id.message)
                        )
                    )
                }
                throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.cardView)
                    )
                )
            }
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(R.id.actionButtonContainer)
                )
            )
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                rootView.resources.getResourceName(R.id.actionButton)
            )
        )
    }

    /**
     * Undoes the registration made in onCreateView, so each created view has exactly one matching
     * unregister.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DownloadManager.getInstance().unregister(this)
    }
}
