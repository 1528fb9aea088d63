/*
 * Bundles three callbacks for the game activity. Ad paid events are forwarded for reporting with
 * the banner's ad unit id and mediation adapter name. Results from a launched activity refresh
 * views that depend on premium status. A completed review-request task either stores its
 * ReviewInfo on the activity or logs a warning.
 */
package app.game.handlers;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import ads.AdMobProvider;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.play.core.review.ReviewInfo;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.repaint.R;

public final class GameCallbacks implements OnPaidEventListener, ActivityResultCallback<ActivityResult>, tasks.OnCompleteListener {
    public final GameActivity activity;

    public GameCallbacks(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        ResponseInfo responseInfo = activity.adView.getResponseInfo();

        // A paid event is reported only when the banner has response info, since the adapter class
        // name comes from it.
        if (responseInfo != null) {
            AdMobProvider.reportPaidEvent(adValue, activity.adView.getAdUnitId(), responseInfo.getMediationAdapterClassName());
        }
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        // Only an OK result for a premium user has an effect. If the share view is showing, the
        // watermark is hidden. Otherwise, if the loading view is up, the unlock buttons are hidden
        // and the level is prepared.
        if (activityResult.getResultCode() == Activity.RESULT_OK && GameActivity.isPremiumUser()) {
            if (activity.shareView.getVisibility() == View.VISIBLE) {
                activity.findViewById(R.id.watermark).setVisibility(View.INVISIBLE);
            } else if (activity.loadInProgressView.getVisibility() == View.VISIBLE) {
                activity.unlockButtonsContainer.setVisibility(View.INVISIBLE);
                activity.prepareLevel();
            }
        }
    }

    @Override
    public void onComplete(tasks.PendingTask task) {
        if (task.isSuccessful()) {
            activity.reviewInfo = (ReviewInfo) task.result;
        } else {
            Exception exception;
            synchronized (task.lock) {
                exception = task.error;
            }
            if (exception instanceof playservice.ReviewError) {
                Log.w("Ink", "Review failed with code -100");
            } else {
                Log.w("Ink", "Review failed with unknown exception");
            }
        }
    }
}
