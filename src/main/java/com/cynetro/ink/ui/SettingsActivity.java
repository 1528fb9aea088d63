/*
 * Full-screen settings screen made of a close button and a container for the settings fragment. It
 * records the "hide finished" preference when created. On finish it broadcasts "settingsClosed"
 * through the app's local broadcast manager only if that preference changed, then closes without a
 * transition animation.
 */
package com.cynetro.ink.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentContainerView;

import com.facebook.login.f;
import com.cynetro.ink.InkAplication;
import com.cynetro.repaint.R;

import app.core.ActivityStarter;
import bindings.ActivitySettingsBinding;
import prefs.PreferenceStore;
import app.cardpage.SystemUiListener;

import views.ViewBinder;

public final class SettingsActivity extends ActivityStarter {
	public ActivitySettingsBinding binding;
	public boolean initialHideFinished;

	/**
	 * Starts the screen with a plain intent, adding no flags and asking for no result.
	 */
	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, SettingsActivity.class));
	}

	@Override
	public final void finish() {
		// Broadcasts only when the show-finished setting changed while this screen was open, so the
		// library refreshes its tabs.
		if (this.initialHideFinished != PreferenceStore.isFinishedHidden()) {
			Intent intent = new Intent("settingsClosed");
			InkAplication.getLocalBroadcastManager().sendBroadcast(intent);
		}

		super.finish();
		// Called after super.finish() so the closing transition is replaced by none.
		this.overridePendingTransition(0, 0);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window is made full screen, and the decor view's system UI changes are handed to
		// SystemUiListener.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().getDecorView().setSystemUiVisibility(5894);
		View decorView = this.getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new SystemUiListener(decorView));
		View view = this.getLayoutInflater().inflate(R.layout.activity_settings, null, false);
		// missingId always holds the next view being looked up, so the exception names the first
		// required view that is absent. The close button is checked first, then the fragment
		// container.
		int missingId = R.id.closeButton;
		ImageButton closeButton = (ImageButton) ViewBinder.findChildViewById(R.id.closeButton, view);
		if (closeButton != null) {
			missingId = R.id.settingsFragment;
			FragmentContainerView settingsFragment = (FragmentContainerView) ViewBinder.findChildViewById(R.id.settingsFragment, view);
			if (settingsFragment != null) {
				this.binding = new ActivitySettingsBinding((FrameLayout) view, closeButton, settingsFragment);
				closeButton.setOnClickListener(new f(this, 3));
				// Captured before the content is shown; finish compares against it to decide
				// whether to broadcast.
				this.initialHideFinished = PreferenceStore.isFinishedHidden();
				this.setContentView((FrameLayout) this.binding.root);
			} else {
				throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
			}
		} else {
			throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
		}
	}
}
