/*
 * Builds the premium store card page. It inflates its layout, requires five views, keeps four of
 * them in a StoreCardPageBinding, and sets fixed benefit text, a buy-premium label and a coloured
 * button background. The card background follows a two-way rule: setCardBackground saves it and
 * applies it if the view exists, and onCreateView applies whatever was saved. A tap on the card
 * goes to a MenuClickListener built with this fragment and 4, and the action button is made
 * non-clickable.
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
import com.cynetro.ink.ui.MenuClickListener
import app.databinding.StoreCardPageBinding
import com.cynetro.repaint.R

class StoreCardPageFragment : ThumbFragment() {
    /**
     * Returns the fixed kind 4, the same number passed to MenuClickListener below.
     */
    override fun getKind(): Int {
        return cardType
    }

    private val cardType = 4
    lateinit var binding: StoreCardPageBinding

    /**
     * The isInitialized check lets this run before onCreateView without reading the unset lateinit
     * binding, which would throw.
     */
    override fun setCardBackground(background: ShapeDrawable?) {
        this.background = background
        if (::binding.isInitialized) {
            binding.cardView.background = background
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View?{
        // Inflated without a parent; the fragment host attaches the returned root.
        val rootView = layoutInflater.inflate(
            R.layout.fragment_card_page_store,
            null,
            false
        )
        // Views are checked in order, and the first missing one throws a NullPointerException with
        // its resource name. actionButtonContainer and verticalGuideline are required but are not
        // passed to the binding.
        val actionButton = ViewBindings.findChildViewById(rootView, R.id.actionButton) as Button?
        if (actionButton != null) {
            val actionButtonContainer = ViewBindings.findChildViewById(rootView, R.id.actionButtonContainer) as RelativeLayout?
            if (actionButtonContainer != null) {
                val cardView = ViewBindings.findChildViewById(rootView, R.id.cardView) as CardView?
                if (cardView != null) {
                    val message = ViewBindings.findChildViewById(rootView, R.id.message) as TextView?
                    if (message != null) {
                        val verticalGuideline = ViewBindings.findChildViewById(rootView, R.id.verticalGuideline) as Guideline?
                        if (verticalGuideline != null) {
                            // The root must be a FrameLayout, or this cast throws
                            // ClassCastException.
                            binding = StoreCardPageBinding(actionButton, rootView as FrameLayout, message, cardView)
                            // Null until setCardBackground has run, which then sets it through the
                            // binding.
                            cardView.background = background

                            binding.cardView.setOnClickListener(MenuClickListener(this, 4))

                            binding.message.text = resources.getString(R.string.benefit_header)
                            binding.actionButton.text = resources.getString(R.string.buy_premium)
                            binding.actionButton.setTextColor(resources.getColor(R.color.black, null))
                            // Clicks are turned off on the button, so it does not handle taps; the
                            // card is the only view given a listener here.
                            binding.actionButton.isClickable = false

                            // mutate keeps the new colour on this button's own copy of the
                            // drawable state rather than on the state shared by every view using
                            // that resource.
                            val actionButtonDrawable = resources.getDrawable(R.drawable.btn_rounded_corner_primary_color, null).mutate() as GradientDrawable
                            actionButtonDrawable.color = ColorStateList.valueOf(resources.getColor(R.color.header_card_image_action_button_color_3, null))
                            binding.actionButton.background = actionButtonDrawable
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
}
