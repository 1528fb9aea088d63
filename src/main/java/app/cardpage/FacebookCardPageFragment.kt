/*
 * Builds a fixed promotional card page. It inflates its layout, checks that five required views
 * exist, wraps four of them in a FacebookCardPageBinding, and fills in fixed message and button
 * text and colours. The card background can arrive before or after the view exists.
 * setCardBackground stores it in the inherited background field and applies it only once binding
 * is initialized, while onCreateView applies whatever was stored. Taps on the card go to a
 * ClickHandler built with this fragment and 1, and the action button itself is made non-clickable.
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
import app.databinding.FacebookCardPageBinding
import com.cynetro.repaint.R

class FacebookCardPageFragment : ThumbFragment() {
    /**
     * Returns the fixed kind 3 held in cardType.
     */
    override fun getKind(): Int {
        return cardType
    }

    private val cardType = 3
    lateinit var binding: FacebookCardPageBinding

    /**
     * May be called before onCreateView. The isInitialized check keeps it from reading the unset
     * lateinit binding, which would throw UninitializedPropertyAccessException.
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
        // Inflated without a parent and not attached here; the fragment host adds the returned
        // root view.
        val rootView  = layoutInflater.inflate(
            R.layout.fragment_card_page_facebook,
            null,
            false
        )
        // Each required view is looked up in turn, and the first one missing ends creation with a
        // NullPointerException naming its resource ID. actionButtonContainer and
        // horizontalGuideline are only checked for presence and are not kept in the binding.
        val actionButton = ViewBindings.findChildViewById(rootView, R.id.actionButton) as Button?
        if (actionButton != null) {
            val actionButtonContainer = ViewBindings.findChildViewById(rootView, R.id.actionButtonContainer) as RelativeLayout?
            if (actionButtonContainer != null) {
                val cardView = ViewBindings.findChildViewById(rootView, R.id.cardView) as CardView?
                if (cardView != null) {
                    val horizontalGuideline = ViewBindings.findChildViewById(rootView, R.id.horizontalGuideline) as Guideline?
                    if (horizontalGuideline != null) {
                        val message = ViewBindings.findChildViewById(rootView, R.id.message) as TextView?
                        if (message != null) {
                            // The root is cast to FrameLayout, so the layout's top-level view must
                            // be one or this throws ClassCastException.
                            binding = FacebookCardPageBinding(actionButton, rootView as FrameLayout, message, cardView)


                            // Null until setCardBackground has run. In that case setCardBackground
                            // applies the background later through the binding.
                            cardView.background = background
                            binding.cardView.setOnClickListener(ClickHandler(this, 1))

                            binding.message.text = resources.getString(R.string.header_card_facebook_message)
                            binding.actionButton.text = resources.getString(R.string.header_card_facebook_action)
                            binding.actionButton.setTextColor(resources.getColor(R.color.black, null))
                            // With clicks turned off, the button does not consume taps itself; the
                            // card is the only view given a listener here.
                            binding.actionButton.isClickable = false
                            binding.message.setTextColor(resources.getColor(R.color.black, null))

                            // mutate gives this button its own drawable state, so changing its
                            // colour does not recolour other views that loaded the same resource
                            // drawable.
                            val actionButtonDrawable = resources.getDrawable(R.drawable.btn_rounded_corner_primary_color, null).mutate() as GradientDrawable
                            actionButtonDrawable.color = ColorStateList.valueOf(resources.getColor(R.color.header_card_image_action_button_color_4, null))
                            binding.actionButton.background = actionButtonDrawable
                            binding.actionButton.setTextColor(resources.getColor(R.color.white, null))

                            return binding.rootView
                        }
                        throw NullPointerException(
                            "Missing required view with ID: ".plus(
                                rootView.resources.getResourceName(R.id.message)
                            )
                        )
                    }
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.resources.getResourceName(R.id.horizontalGuideline)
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
