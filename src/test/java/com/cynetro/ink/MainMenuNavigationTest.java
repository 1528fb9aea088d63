/*
 * Drives the app from its launcher entry through the consent screen into the main menu under
 * Robolectric, then checks that the bottom navigation swaps the fragment shown in the nav host.
 * Each test first resets the simulated process through TestHost: it starts the local server,
 * clears singletons and reruns the startup provider, so no state from an earlier test leaks in.
 * launch resolves the launcher activity from the manifest instead of naming it, and shown reads
 * the nav host's current destination. The tests combine these with TestHost.follow and main-looper
 * idling to step through the app's delayed transitions.
 */
package com.cynetro.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cynetro.ink.ui.library.LibraryFragment;
import com.cynetro.ink.ui.mywork.MyWorkFragment;
import com.cynetro.repaint.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;

/** Issue 3: from the consent screen to the main menu, and its bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuNavigationTest {
    /**
     * The preference key the consent screen writes on accept and reads at launch; it must match
     * the app's key exactly, or the second test would not skip the consent screen.
     */
    private static final String ACCEPTED = "GDPR Terms and Policies Accepted";

    /**
     * The order matters: the server must be up before anything fetches, and the singletons must be
     * cleared before the startup provider initialises them again.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.startCdn();
        TestHost.newProcess();
        TestHost.startProviders();
    }

    /** The manifest's launcher activity, started as the phone's launcher does. */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package restriction limits the query to this app, so the test runs whichever
        // activity its manifest marks as the launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // An empty query result throws here; with several launcher activities only the first is
        // used, and the new-task flag matches a launcher start.
        main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() takes the activity through create, start and resume, so the returned screen is
        // resumed with its first layout done.
        return Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
    }

    private static Fragment shown(Activity menu) {
        // The nav host fragment is declared in the menu layout; the visible destination is its
        // child whose container id equals the host's own id.
        Fragment host = ((FragmentActivity) menu).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_menu);
        return host.getChildFragmentManager().findFragmentById(host.getId());
    }

    @Test
    public void acceptOpensMenuAndTabsSwitch() throws Exception {
        Activity consent = launch();
        assertEquals(GDRPActivity.class, consent.getClass());
        // The click is expected to store the acceptance and finish the consent screen at once,
        // before any looper idling.
        consent.findViewById(R.id.upgradeButton).performClick();
        assertTrue(PreferenceStore.getPrefs().getBoolean(ACCEPTED, false));
        assertTrue(consent.isFinishing());

        // follow builds whatever the consent screen started and idles 100 ms after each start,
        // returning the newest activity, here the menu.
        Activity menu = TestHost.follow(consent, Duration.ofMillis(100));
        assertEquals(MainMenuActivity.class, menu.getClass());
        View splash = menu.findViewById(R.id.splashscreen);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Two seconds of main-looper time let the splash's delayed hide run: the splash is visible
        // before this idle and gone after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(5638, menu.getWindow().getDecorView().getSystemUiVisibility()); // immersive sticky

        BottomNavigationView nav = menu.findViewById(R.id.nav_view);
        assertTrue(shown(menu) instanceof LibraryFragment);
        assertEquals(R.id.navigation_library, nav.getSelectedItemId());

        // Clicking the item's view goes through the same listener a tap does; the navigation
        // commit is posted, so the looper is idled before the fragment check.
        nav.findViewById(R.id.navigation_my_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(menu) instanceof MyWorkFragment);
        assertEquals(R.id.navigation_my_work, nav.getSelectedItemId());

        // Switching back to the first tab proves switching works in both directions, not only away
        // from the start destination.
        nav.findViewById(R.id.navigation_library).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(menu) instanceof LibraryFragment);
        assertEquals(R.id.navigation_library, nav.getSelectedItemId());
    }

    @Test
    public void acceptedLaunchOpensMenuAfter50ms() throws Exception {
        // With acceptance already stored, the consent layout must never be inflated, so its
        // message view is absent.
        PreferenceStore.putBoolean(ACCEPTED, true);
        Activity consent = launch();
        assertNull(consent.findViewById(R.id.gdrpMessageTextView));

        // Idling exactly 50 ms bounds the delay: the consent screen must already be finishing and
        // have started the menu by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(consent.isFinishing());
        assertEquals(MainMenuActivity.class, TestHost.follow(consent, Duration.ofMillis(100)).getClass());
    }
}
