/*
 * Main menu screen. Before the superclass onCreate it points the download manager at the remote
 * cdn_root and switches DialogDelegate into mode 1. It then inflates the layout, checks the
 * required views by hand and wires the bottom navigation bar to the NavController found above the
 * host view. It also keeps the window in immersive full screen and posts a task with the nav view
 * to the main looper two seconds after creation.
 */
package com.cynetro.ink;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import bindings.MainMenuBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cynetro.repaint.R;

import app.download.DownloadManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import navigation.NavController;
import navigation.ParentFunction;
import navigation.ViewNavController;

import navui.ItemSelectedHandler;
import navui.SelectedItemUpdater;

import app.ink.config.RemoteConfigManager;

import app.cardpage.SceneResultActivity;

import tasks.ThreadRunnable;

import app.core.DialogDelegate;

import views.ViewBinder;

public class MainMenuActivity extends SceneResultActivity {
    public int sdkVersion;
    public MainMenuBinding binding;

    @Override
    public final void onCreate(Bundle bundle) {
        DownloadManager downloadManager = DownloadManager.getInstance();
        // The config URL is cdn_root with data.txt.zip appended and no separator added, so a root
        // of "cdn/" gives "cdn/data.txt.zip".
        downloadManager.cdnRoot = RemoteConfigManager.getInstance().firebaseConfig.getString("cdn_root");
        downloadManager.configDownload.url = downloadManager.cdnRoot + "data.txt.zip";
        // Listeners are refreshed only when the mode actually changes, so re-creating this
        // activity while already in mode 1 skips the loop.
        if (DialogDelegate.mode != 1) {
            DialogDelegate.mode = 1;

            // The loop holds DialogDelegate.lock while walking the listener set; references
            // already cleared by the garbage collector are skipped, not removed.
            synchronized (DialogDelegate.lock) {
                Iterator iterator = DialogDelegate.listeners.iterator();

                while (iterator.hasNext()) {
                    WeakReference weakRef = (WeakReference) iterator.next();
                    DialogDelegate listener = (DialogDelegate) weakRef.get();
                    if (listener != null) {
                        listener.refresh();
                    }
                }
            }
        }

        // Runs after the mode switch, so the superclass setup already sees mode 1.
        super.onCreate(bundle);

        LayoutInflater layoutInflater = this.getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.activity_main_menu, null, false);

        ConstraintLayout root = (ConstraintLayout) rootView;
        // id starts as nav_view, so a missing nav bar reports nav_view. It becomes splashscreen
        // only when the nav bar exists but the splash screen does not.
        int id = R.id.nav_view;
        BottomNavigationView navBar = (BottomNavigationView) ViewBinder.findChildViewById(R.id.nav_view, rootView);

        if (navBar != null) {
            ConstraintLayout splashScreen = (ConstraintLayout) ViewBinder.findChildViewById(R.id.splashscreen, rootView);
            if (splashScreen != null) {
                this.binding = new MainMenuBinding(root, root, navBar, splashScreen);
                this.setContentView(root);

                BottomNavigationView navView = this.findViewById(R.id.nav_view);
                navView.setItemIconTintList(null);
                int[] navigationRes = {R.id.navigation_library, R.id.navigation_my_work};
                HashSet<Integer> iconSet = new HashSet<>();
                for (int i = 0; i < 2; i++)
                    iconSet.add(navigationRes[i]);

                View view = ActivityCompat.requireViewById(this, R.id.nav_host_fragment_activity_main_menu);

                // Walk up the view's parents and take the first one that has a navigation controller.
                Sequence seq = SequencesKt.generateSequence(view, ParentFunction.INSTANCE);
                ViewNavController transform = ViewNavController.INSTANCE;
                Sequence controllers = SequencesKt.filterNotNull(SequencesKt.map(seq, transform));
                Iterator next = controllers.iterator();
                // The first non-null controller wins, starting with the host view itself; if no
                // view up the chain has one, the activity fails to start.
                NavController controller = (NavController) (next.hasNext() ? next.next() : null);
                if (controller == null) {
                    throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131427820");
                }

                BottomNavigationView navigationBar = binding.navView;
                navigationBar.setOnItemSelectedListener(new ItemSelectedHandler(controller, 0));
                WeakReference weakReference = new WeakReference<>(navigationBar);

                // The updater joins the controller's listeners. If the back stack already has
                // entries, it is called once with the top destination so the selected item matches
                // the current screen right away.
                SelectedItemUpdater updater = new SelectedItemUpdater(weakReference, controller);
                controller.listeners.add(updater);
                if (!controller.backStack.isEmpty()) {
                    updater.onChanged(controller, controller.backStack.last().destination);
                }

                this.sdkVersion = Build.VERSION.SDK_INT;
                // Immersive sticky full screen with hidden navigation.
                this.getWindow().getDecorView().setSystemUiVisibility(5638);
                View decorView = this.getWindow().getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener(new MainMenuActivity.UiVisibilityListener(decorView));
                new Handler(Looper.getMainLooper()).postDelayed(new ThreadRunnable(12, this, navView), 2000L);
                return;
            }
            id = R.id.splashscreen;
        }

        // Reached only when a required view is missing; the message names the resource of
        // whichever id was left in id.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Behaves like GDRPActivity's listener: when the fullscreen bit is reported cleared, the saved
     * decor view gets the immersive flags back.
     */
    private static final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
        private final View view;

        UiVisibilityListener(View view) {
            this.view = view;
        }

        @Override
        public final void onSystemUiVisibilityChange(int visibility) {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                this.view.setSystemUiVisibility(5638);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies only on focus gain and only on API 19 and later, using the version saved in
        // onCreate.
        if (this.sdkVersion >= 19 && hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(5638);
        }
    }
}
