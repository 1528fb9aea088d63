/*
 * Drives the main menu through a full trip into the game screen and back, and also feeds it
 * hand-built activity results to check what it does for each request code. Setup starts the local
 * CDN, a fresh process and the providers, then builds the menu and waits until the library's tab
 * pager holds its three tab keys. That order matters because grid() reads the fragment behind the
 * first key. The menu's effects are checked in three places: the grid cells, the view models it
 * owns, and the JSON string of pack ids kept in PreferenceStore.
 */
package app.cardpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.GameCatalog;

import com.cynetro.ink.InkAplication;
import com.cynetro.ink.MainMenuActivity;
import com.cynetro.ink.TestHost;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.game.GameScreenTest;
import com.cynetro.ink.ui.ArtThumbItemRootView;
import com.cynetro.ink.ui.library.LibraryFragment;
import com.cynetro.repaint.R;


import java.util.ArrayList;
import java.util.List;

import mywork.MyWorkViewModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferenceStore;

/** Issue 5, job 4: MainMenuActivity (SceneResultActivity) takes GameActivity's result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReturnFromGameTest {
    /**
     * Extra key under which the menu hands the chosen scene name to the game screen; the tests
     * read it back from the started intent.
     */
    private static final String SCENE = "com.cynetro.ink.START_GAME_SCENE_ID";
    private MainMenuActivity menu;
    private LibraryFragment library;

    @Before
    public void setUp() throws Exception {
        // Started before the menu is built so the thumbnails the grid requests during setup can be
        // served from it.
        TestHost.startCdn();
        TestHost.newProcess();
        TestHost.startProviders();
        menu = Robolectric.buildActivity(MainMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)).setup().get();
        // Runs the queued main-looper work so the navigation host has attached its fragments
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = menu.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_menu);
        // The library is the child fragment added under the nav host's own container id.
        library = (LibraryFragment) host.getChildFragmentManager().findFragmentById(host.getId());
        // Blocks until all three tab keys exist; grid() indexes key 0, so reading it sooner could
        // find no fragment.
        TestHost.await(() -> ((LibraryFragment.TabPagerAdapter) library.binding.viewPager.getAdapter()).fragmentKeys.size() == 3);
    }

    /** The "All" grid: 103, 102, l2, 101, l1 (the small screen shows the first four). */
    private RecyclerView grid() throws InterruptedException {
        // Takes the fragment for the first tab key, which is the "All" grid.
        LibraryFragment.TabPagerAdapter tabs = (LibraryFragment.TabPagerAdapter) library.binding.viewPager.getAdapter();
        ThumbListFragment list = tabs.fragments.get(tabs.fragmentKeys.get(0));
        // Waits for both the RecyclerView and at least one laid-out child, so callers can scan
        // cells right away.
        TestHost.await(() -> list.recyclerView != null && list.recyclerView.getChildCount() > 0);
        return list.recyclerView;
    }

    /**
     * Scans only laid-out children, each a wrapper whose first child is the thumbnail view, and
     * returns null when the level is absent or off screen, so it only suits the first few entries.
     */
    private static ArtThumbItemRootView cell(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ArtThumbItemRootView cell = (ArtThumbItemRootView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            if (cell.item.name.equals(name)) return cell;
        }
        return null;
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's item list rather than the views, so entries that are not laid out
        // are included too.
        for (app.catalog.CatalogEntry entry : ((ThumbAdapter) grid.getAdapter()).items) names.add(entry.name);
        return names;
    }

    @Test
    public void gameResultUpdatesMenu() throws Exception {
        // The menu is the owner here, so this is the same instance the menu itself updates.
        MyWorkViewModel myWork = new ViewModelProvider(menu).get(MyWorkViewModel.class);
        // The first load has to post a value before it can be read; a fresh process has nothing in
        // progress.
        TestHost.await(() -> myWork.inProgress.getValue() != null);
        assertTrue(myWork.inProgress.getValue().isEmpty());
        RecyclerView grid = grid();
        ArtThumbItemRootView cell = cell(grid, "101");
        // The spinner hides once the thumbnail is set, so the bitmap width is only checked after
        // that.
        TestHost.await(() -> cell.progressBar.getVisibility() != View.VISIBLE);
        assertEquals(64, cell.pendingBitmap.getWidth()); // the CDN's thumbnail

        // the user opens 101, paints one cell and goes back
        cell.performClick();
        // Clicking the cell must start the game for a result with request code 1, the code the
        // menu treats as a returning game.
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals("101", started.intent.getStringExtra(SCENE));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started.intent).setup().get();
        // Taps are only made once the level has loaded and the loading view is hidden.
        TestHost.await(() -> game.loadInProgressView.getVisibility() != View.VISIBLE);
        GameScreenTest.tapCell(game, 1);
        game.findViewById(R.id.backButton).performClick();
        assertTrue(game.isFinishing());
        // Robolectric does not pass results between activities on its own, so the finished game's
        // result code and intent are handed to the menu directly.
        shadowOf(menu).receiveResult(started.intent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        // Lets the menu process the result. The cell is then looked up again, since the grid may
        // rebind it, and awaited until it shows the 480-pixel-wide game thumbnail instead of the
        // 64-pixel CDN one.
        shadowOf(Looper.getMainLooper()).idle();

        // 101 is listed on day 1, which has passed
        assertEquals("1", new JSONObject(PreferenceStore.getPreferences().getString("Pack Ids for Images", null)).getString("101"));
        // the cell shows the game's own thumbnail now, My Work read the save, the header offers to continue
        TestHost.await(() -> cell(grid, "101").pendingBitmap.getWidth() == 480);
        TestHost.await(() -> myWork.inProgress.getValue().size() == 1);
        assertEquals("101", myWork.inProgress.getValue().get(0).name);
        // The menu also records the returning level as the started scene, which the header uses to
        // offer a continue.
        assertEquals("101", new ViewModelProvider(menu).get(SceneViewModel.class).startedScene.getValue().name);

        // a level finished while finished ones are hidden leaves the grid
        PreferenceStore.putBoolean(PreferenceStore.HIDE_FINISHED, true);
        // A hand-built result for 102 with progress 1. With hiding switched on just before, the
        // menu drops 102 from the grid while 101, still unfinished, stays.
        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("sceneID", "102").putExtra("progress", 1f));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(names(grid).contains("102"));
        assertTrue(names(grid).contains("101"));
    }

    /** The pack id stored for a level: its first listed day not after today, else its last; -2 when unlisted. */
    @Test
    public void packIdFollowsTheCurrentDay() throws Exception {
        GameCatalog catalog = GameCatalog.getInstance();
        // Day lists are given newest first. With today at 5: x lists 7, 4, 2, and its first day
        // not after 5 is 4. y lists 9 and 8, both after 5, so it falls back to its last, 8. z has
        // no list and gets -2.
        catalog.dayIndex.put("x", List.of("7", "4", "2"));
        catalog.dayIndex.put("y", List.of("9", "8"));
        catalog.currentDay = 5;
        for (String scene : new String[]{"x", "y", "z"}) {
            shadowOf(menu).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("sceneID", scene).putExtra("progress", 0.5f));
        }
        // Reporting y again with today at 8 still gives 8, now as its first day not after today,
        // and it overwrites y's key rather than adding one.
        catalog.currentDay = 8;
        shadowOf(menu).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("sceneID", "y").putExtra("progress", 0.5f));
        // a cancelled game stores nothing
        shadowOf(menu).callOnActivityResult(1, Activity.RESULT_CANCELED, new Intent().putExtra("sceneID", "w"));
        JSONObject ids = new JSONObject(PreferenceStore.getPreferences().getString("Pack Ids for Images", null));
        // Only x, y and z are stored: y's second result replaced its first, and the cancelled w
        // wrote nothing.
        assertEquals(3, ids.length());
        assertEquals("4", ids.getString("x"));
        assertEquals("8", ids.getString("y"));
        assertEquals("-2", ids.getString("z"));
    }

    /** Request 2 (an unlock): the level is announced and opened; a cancel for want of a video says so. */
    @Test
    public void unlockResultOpensLevelAndNoVideoShowsDialog() throws Exception {
        List<String> unlocked = new ArrayList<>();
        // Listens on the app's local broadcast manager for the unlock action the menu sends.
        InkAplication.getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unlocked.add(intent.getStringExtra("sceneID"));
            }
        }, new IntentFilter("unlockScene"));
        // Request code 2 with OK makes the menu broadcast the unlock and then start the game for
        // that level under request code 1, carrying the thumbnail index through unchanged.
        shadowOf(menu).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("sceneID", "l2")
                .putExtra("com.cynetro.ink.START_GAME_THUMB_INDEX", 2));
        // Local broadcasts are delivered through the main looper, so it is run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("l2"), unlocked);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("l2", started.intent.getStringExtra(SCENE));
        assertEquals(2, started.intent.getIntExtra("com.cynetro.ink.START_GAME_THUMB_INDEX", -1));

        // A cancelled unlock flagged noVideoAvailable opens a dialog whose message is the no-video
        // string; the latest shown dialog is read without idling.
        shadowOf(menu).callOnActivityResult(2, Activity.RESULT_CANCELED, new Intent().putExtra("noVideoAvailable", true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.no_video_ad_available), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
