/*
 * Holds direct references to the card header's views, so code can reach them without looking them
 * up by id.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.viewpager2.widget.ViewPager2;

/** Binding of fragment_card_header, built by CardHeaderFragment. */
public final class CardHeaderBinding {
    public final FrameLayout rootView;
    /**
     * The pager of header cards.
     */
    public final ViewPager2 headerCardsViewPager;
    /**
     * The button leading to settings.
     */
    public final ImageButton settingsButton;

    public CardHeaderBinding(FrameLayout rootView, ViewPager2 headerCardsViewPager, ImageButton settingsButton) {
        this.rootView = rootView;
        this.headerCardsViewPager = headerCardsViewPager;
        this.settingsButton = settingsButton;
    }
}
