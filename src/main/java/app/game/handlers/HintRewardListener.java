/*
 * One class serves two callback interfaces. onAdFinished runs after a rewarded ad. When the ad
 * rewarded, it inflates a badge reading +count, plays a four-phase animation that carries the
 * badge's icon onto the hint button, and adds count to the stored hint total. In every case it
 * then updates the rewarded button and schedules the next hint delay from remote config. invoke
 * passes target, count and its argument to one of two static helpers chosen by kind.
 */
package app.game.handlers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.util.Size;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.applovin.exoplayer2.a.a_2;
import com.applovin.exoplayer2.a.b_2;
import com.cynetro.ink.InkAplication;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.repaint.R;

import ads.AdCompletionListener;
import app.ink.config.RemoteConfigManager;
import prefs.PreferenceStore;
import app.utils.FileUtils;

/**
 * Holds the activity in target and a hint count in count. The constructor takes count, kind,
 * activity in that order.
 */
public final class HintRewardListener implements com.applovin.exoplayer2.l.p_2.a_2, AdCompletionListener {
    // Selects which callback body runs.
    public final int kind;
    public final Object target;
    public final int count;

    public HintRewardListener(final int hintCount, final int kind, final Object activity) {
        this.kind = kind;
        this.target = activity;
        this.count = hintCount;
    }

    @Override
    public final void onAdFinished(boolean rewarded) {
        GameActivity activity = (GameActivity) this.target;
        // Only the rewarded path touches the layout or the stored hints; an ad that did not reward
        // still reaches the button update and the delay below.
        if (rewarded) {
            ConstraintLayout mainLayout = (ConstraintLayout) activity.findViewById(R.id.mainLayout);
            // mainLayout and root are the same view. root is the parent the badge is added to, and
            // mainLayout is the frame the button's target point is converted into.
            ConstraintLayout root = (ConstraintLayout) activity.findViewById(R.id.mainLayout);
            // The badge takes the banner's size, and the same size is used again later for
            // centring and for the scale ratio.
            Size size = activity.getBannerSize();
            // The view sits 300 px above the vertical centre on tablets and 150 px elsewhere.
            float topOffset = InkAplication.isTablet() ? 300.0f : 150.0f;
            // For a 1080 × 1920 root and a 320-wide banner, x = 380 and y = 960 − 150 = 810.
            int x = (int) ((root.getWidth() - size.getWidth()) / 2.0f);
            int y = (int) ((root.getHeight() / 2.0f) - topOffset);
            View hintView = activity.getLayoutInflater().inflate(R.layout.reward_hints_view, root, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size.getWidth(), size.getHeight());
            layoutParams.setMargins(x, y, size.getWidth() + x, size.getHeight() + y);
            hintView.setLayoutParams(layoutParams);
            root.addView(hintView, size.getWidth(), size.getHeight());
            ((AppCompatTextView) hintView.findViewById(R.id.hintIcon).findViewById(R.id.hintsTextView)).setText("+" + count);
            RelativeLayout hintView2 = (RelativeLayout) hintView;
            View hintIcon = hintView2.findViewById(R.id.hintIcon);
            // parent is read after addView, so it is root; it is handed to the sequence's end
            // listener.
            ViewParent parent = hintView2.getParent();
            View parentView = (View) hintView2.getParent();
            Size bannerSize = activity.getBannerSize();
            // startX and startY are the offsets that centre a banner-sized view in the parent.
            int startX = (parentView.getWidth() - bannerSize.getWidth()) / 2;
            int startY = (parentView.getHeight() - bannerSize.getHeight()) / 2;
            View button = activity.findViewById(R.id.hintButton);
            // The target is the button's position shifted up and left by half its size, converted
            // from its parent's coordinates into mainLayout's.
            Point target = FileUtils.convertPoint(
                    new Point((int) button.getX() - (button.getWidth() / 2), (int) button.getY() - (button.getHeight() / 2)),
                    (View) button.getParent(),
                    mainLayout);
            // Shrinks the icon to the button's height. For example, a 100 px button over a 250 px
            // banner gives 0.4.
            float scaleRatio = button.getHeight() / ((float) bannerSize.getHeight());
            // Read once, before any animation starts, so both centring translations are measured
            // from the badge's position at this moment.
            float aX = hintView2.getX();
            float aY = hintView2.getY();
            // Starts invisible and at zero scale, so the first phase grows it to full size.
            hintView2.setAlpha(0.0f);
            hintView2.setScaleX(0.0f);
            hintView2.setScaleY(0.0f);
            AnimatorSet scaleInAnimator = new AnimatorSet();
            scaleInAnimator.playTogether(
                    ObjectAnimator.ofFloat(hintView2, "alpha", new float[]{1.0f}),
                    ObjectAnimator.ofFloat(hintView2, "scaleX", new float[]{1.0f}),
                    ObjectAnimator.ofFloat(hintView2, "scaleY", new float[]{1.0f})
            );
            scaleInAnimator.setDuration(200L);
            AnimatorSet centerAnimator = new AnimatorSet();
            centerAnimator.playTogether(
                    ObjectAnimator.ofFloat(hintView2, "translationX", new float[]{startX - aX}),
                    ObjectAnimator.ofFloat(hintView2, "translationY", new float[]{startY - aY})
            );
            centerAnimator.setDuration(600L);
            // This listener fires when the centring phase ends, that is, between phase two and
            // phase three of the sequence.
            centerAnimator.addListener(new AnimationEndListener(hintView2, hintIcon, mainLayout));
            AnimatorSet moveToButtonAnimator = new AnimatorSet();
            // Phase three moves and scales only the icon while the whole badge fades to 0. Phase
            // four then fades the icon itself.
            moveToButtonAnimator.playTogether(
                    ObjectAnimator.ofFloat(hintIcon, "translationX", new float[]{target.x}),
                    ObjectAnimator.ofFloat(hintIcon, "translationY", new float[]{target.y}),
                    ObjectAnimator.ofFloat(hintIcon, "scaleX", new float[]{scaleRatio}),
                    ObjectAnimator.ofFloat(hintIcon, "scaleY", new float[]{scaleRatio}),
                    ObjectAnimator.ofFloat(hintView2, "alpha", new float[]{0.0f})
            );
            moveToButtonAnimator.setDuration(800L);
            AnimatorSet scaleOutAnimator = new AnimatorSet();
            scaleOutAnimator.playTogether(ObjectAnimator.ofFloat(hintIcon, "alpha", new float[]{0.0f}));
            scaleOutAnimator.setDuration(200L);
            AnimatorSet sequence = new AnimatorSet();
            // Phases run back to back: 200 + 600 + 800 + 200 = 1800 ms in total.
            sequence.playSequentially(scaleInAnimator, centerAnimator, moveToButtonAnimator, scaleOutAnimator);
            sequence.addListener(
                    new ViewRemoveAnimatorListener(
                            activity, parent, mainLayout, hintView2, hintIcon));
            sequence.start();

            RemoteConfigManager config = RemoteConfigManager.getInstance();
            config.getClass();
            // An absent stored value counts as 10. For example, with nothing stored and count 3
            // the new total is 13.
            int hints = PreferenceStore.getInt(10, "hintCount") + count;
            // The stored total is raised just after the animation starts, so it changes while the
            // badge is still moving on screen.
            PreferenceStore.putInt(hints, "hintCount");
        }
        // Both calls run on every finish, rewarded or not, so an ad that was skipped still starts
        // a new hint delay.
        activity.updateRewardedButton(false, true);
        activity.scheduleHintDelay(RemoteConfigManager.getInstance().firebaseConfig.getLong("rewarded_hints_periodicity"));
    }

    @Override
    public final void invoke(final Object o) {
        // Kind 0 calls S and any other kind calls Z. Here target must be a b_2.a_2 and o a b_2, or
        // the casts throw. onAdFinished casts the same target to GameActivity, so an instance only
        // works for the callback its target type fits.
        switch (kind) {
            case 0: {
                a_2.S((b_2.a_2) this.target, this.count, (b_2) o);
                return;
            }
            default: {
                a_2.Z((b_2.a_2) this.target, this.count, (b_2) o);
                return;
            }
        }
    }
}
