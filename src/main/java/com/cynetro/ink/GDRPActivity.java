/*
 * Shows the terms and privacy screen until the stored acceptance flag is set. Otherwise it shows
 * an empty colored screen and, when this activity is on top, posts a short delayed task. A second
 * flag records whether the terms were ever shown, so the display event is tracked only once. Both
 * paths then switch the window to immersive full screen and keep it there through a visibility
 * listener and the focus callback.
 */
package com.cynetro.ink;

import analytics.EventTracker;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.z0;

import com.facebook.login.f;
import com.cynetro.repaint.R;

import prefs.PreferenceStore;

import app.core.ActivityStarter;

import app.utils.FileUtils;

public class GDRPActivity extends ActivityStarter {
    public static final int DEFAULT_FLAG;

    public int sdkVersion;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing flag reads as false, so a fresh install takes the terms branch.
        boolean accepted = PreferenceStore.getPrefs().getBoolean("GDPR Terms and Policies Accepted", false);

        if (!accepted) {
            setContentView(R.layout.activity_gdpr);

            Resources res = getResources();
            // The message resource is a format string filled with the app name, terms URL and
            // privacy URL in that order. It is parsed as HTML, then Linkify and LinkMovementMethod
            // make the links tappable.
            String message = res.getString(R.string.gdpr_alert_message, res.getString(R.string.app_name), res.getString(R.string.terms_url), res.getString(R.string.privacy_policy_url));

            TextView gdprMessageTextView = (TextView) findViewById(R.id.gdrpMessageTextView);
            gdprMessageTextView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
            Linkify.addLinks(gdprMessageTextView, Linkify.ALL);
            gdprMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // The event fires once: the Displayed flag is set right after, so later launches skip
            // it even while the terms stay unaccepted.
            if (!PreferenceStore.getPrefs().getBoolean("GDPR Terms and Policies Displayed", false)) {
                EventTracker.getInstance().track("gdpr_displayed_terms");
                PreferenceStore.putBoolean("GDPR Terms and Policies Displayed", true);
            }

            Button gdrpUpgradeButton = (Button) findViewById(R.id.upgradeButton);
            gdrpUpgradeButton.setOnClickListener(new f(this, 2));
            gdrpUpgradeButton.setTextColor(getResources().getColor(R.color.black, null));
        } else {
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frameLayout.setBackgroundColor(getColor(R.color.main_menu_background_color));
            setContentView(frameLayout);

            String activity = FileUtils.getTopActivityName();
            // A null top activity name is treated as this activity being on top, so the task is
            // still posted when the name can't be found.
            if (activity == null || activity.endsWith(getLocalClassName())) {
                new Handler(Looper.getMainLooper()).postDelayed(new z0(this, 8), 50);
            }
        }

        // Saved for onWindowFocusChanged, which reapplies the flags only on API 19 and up.
        sdkVersion = Build.VERSION.SDK_INT;
        // Immersive sticky full screen with hidden navigation.
        getWindow().getDecorView().setSystemUiVisibility(5638);

        View view = getWindow().getDecorView();
        view.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(view));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reapplies the same flags whenever the system reports the fullscreen bit cleared, for example
     * after the user swipes the bars in.
     */
    private static final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
        private final View view;

        UiVisibilityListener(View view) {
            this.view = view;
        }

        @Override
        public final void onSystemUiVisibilityChange(final int visibility) {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                view.setSystemUiVisibility(5638);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Regaining focus, as after a dialog or on returning from another app, restores the flags;
        // losing focus changes nothing.
        if (sdkVersion >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5638);
        }
    }

    static {
        DEFAULT_FLAG = 0;
    }
}
