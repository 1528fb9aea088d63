/*
 * Checks the main menu's Library tab against a local catalog server: openMenu launches the menu
 * and takes the start tab's LibraryFragment, and waitFor polls for up to 20 s while advancing the
 * main looper, so both the download threads and posted UI work make progress. grid() selects a tab
 * and waits for its rows to be bound; names(), cell() and thumbShown() read what the grid lists
 * and shows. The tests cover section order, thumbnails with their lock and badge, the game launch
 * on tap, the offline retry screen and its recovery, and a refresh when server time moves forward
 * a day. Each test starts from a fresh process with the server already running.
 */
package com.cynetro.ink.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cardpage.ThumbAdapter;
import app.cardpage.ThumbListFragment;
import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import app.download.DownloadManager;
import app.download.ServerTimeSync;

import com.cynetro.ink.InkAplication;
import com.cynetro.ink.MainMenuActivity;
import com.cynetro.ink.TestHost;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.ui.ArtThumbItemRootView;
import com.cynetro.repaint.R;

import configdata.ConfigSnapshot;
import databinding.WorkInProgressBinding;
import firebase.FirebaseApp;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import prefs.PreferenceStore;
import remoteconfig.FirebaseRemoteConfig;
import remoteconfig.RemoteConfigComponent;

/** Issue 4: the Library tab against the CDN stand-in (stubs/cdn: levels 101, 102, 103+, l1, l2+ on days 1-3). */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabTest {
    /**
     * A loopback port where the requests get no answer, used for the offline test.
     */
    private static final String NOBODY = "http://127.0.0.1:1/";

    private ActivityController<MainMenuActivity> controller;
    private LibraryFragment library;

    @Before
    public void setUp() throws Exception {
        TestHost.startCdn();
        TestHost.newProcess();
        TestHost.startProviders();
    }

    /** Opens the main menu as the consent screen does; the Library tab is its start destination. */
    private void openMenu() {
        controller = Robolectric.buildActivity(MainMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)).setup();
        // The host is found before idling; the tab inside it is read only after navigation has
        // attached it.
        Fragment host = controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_menu);
        shadowOf(Looper.getMainLooper()).idle();
        library = (LibraryFragment) host.getChildFragmentManager().findFragmentById(host.getId());
    }

    /** Waits up to 20 s for the app's threads, letting the main looper's clock run with them. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms make 20 s; the real sleep lets worker threads run, and the looper
        // idle lets delayed main-thread work run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more, so that a timeout fails with this message.
        assertTrue("still waiting after 20 s", condition.getAsBoolean());
    }

    private LibraryFragment.TabPagerAdapter pages() {
        return (LibraryFragment.TabPagerAdapter) library.binding.viewPager.getAdapter();
    }

    /** The grid of a tab, shown by selecting the tab, once its first rows are bound. */
    private RecyclerView grid(int tab) throws InterruptedException {
        library.binding.tabs.getTabAt(tab).select();
        // The pager's fragments are looked up by section name, in the order of fragmentKeys.
        ThumbListFragment list = pages().fragments.get(pages().fragmentKeys.get(tab));
        // The list view is created lazily, so both its existence and at least one bound row are
        // awaited.
        waitFor(() -> list.recyclerView != null && list.recyclerView.getChildCount() > 0);
        return list.recyclerView;
    }

    /** What a grid lists, in order. */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (CatalogEntry level : ((ThumbAdapter) grid.getAdapter()).items) names.add(level.name);
        return names;
    }

    /** The cell at a grid position (each item is a frame holding the ArtThumbItemRootView). */
    private static ArtThumbItemRootView cell(RecyclerView grid, int position) {
        // Returns null for a position without a bound holder; callers first wait on thumbShown for
        // the positions they read.
        return (ArtThumbItemRootView) ((ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    /** Whether the cell at a position shows its thumbnail (no cell while the grid is being rebound). */
    private static boolean thumbShown(RecyclerView grid, int position) {
        if (grid.findViewHolderForAdapterPosition(position) == null) return false;
        ArtThumbItemRootView cell = cell(grid, position);
        // Both conditions are needed: a bitmap in place and the loading spinner hidden.
        return cell.thumbImage.getDrawable() instanceof BitmapDrawable && cell.progressBar.getVisibility() == View.INVISIBLE;
    }

    private void loaded() throws InterruptedException {
        // The binding is checked first because pages() reads it.
        waitFor(() -> library.binding != null && pages().fragmentKeys.size() == 3);
    }

    @Test
    public void catalogLoadsIntoTabs() throws Exception {
        openMenu();
        loaded();
        assertEquals(List.of("All", "Shapes", "Lines"), pages().fragmentKeys);
        assertEquals(View.VISIBLE, library.binding.tabs.getVisibility());
        assertEquals(View.INVISIBLE, library.workInProgressBinding.workInProgressView.getVisibility());
        // "All" lists the day lines newest first; in a section the latest day's levels come first
        assertEquals(List.of("103", "102", "l2", "101", "l1"), names(grid(0)));
        assertEquals(List.of("103", "101", "102"), names(grid(1)));
        assertEquals(List.of("l1", "l2"), names(grid(2)));
        // the next fetch asks with If-Modified-Since; the newest n_packs (3) day packs are fetched
        assertFalse(PreferenceStore.getPreferences().getString("last_config_date", "").isEmpty());
        File packs = GameCatalog.getInstance().packsDir;
        // Each fetched pack leaves a marker file with ".ok" added to its name.
        waitFor(() -> new File(packs, "1.zip.ok").exists() && new File(packs, "2.zip.ok").exists() && new File(packs, "3.zip.ok").exists());
    }

    @Test
    public void thumbnailsShowWithLockAndBadge() throws Exception {
        openMenu();
        loaded();
        RecyclerView all = grid(0); // 103+, 102, l2+, 101 on screen
        waitFor(() -> thumbShown(all, 0) && thumbShown(all, 1) && thumbShown(all, 2) && thumbShown(all, 3));
        for (int i = 0; i < 4; i++) {
            ArtThumbItemRootView cell = cell(all, i);
            // 103 and l2 are the locked levels among the four shown.
            boolean locked = cell.item.name.equals("103") || cell.item.name.equals("l2");
            assertEquals(cell.item.name, locked ? View.VISIBLE : View.INVISIBLE, cell.lockIcon.getVisibility());
            // The lock and the badge are never both visible on one cell.
            assertEquals(cell.item.name, locked ? View.INVISIBLE : View.VISIBLE, cell.badgeLayout.getVisibility());
        }
        // Position 1 is 102, which carries the "NEW" badge.
        assertEquals("NEW", cell(all, 1).badgeText.getText().toString());
    }

    @Test
    public void tapOpensLevel() throws Exception {
        openMenu();
        loaded();
        RecyclerView all = grid(0);
        waitFor(() -> thumbShown(all, 2));
        // Position 2 is l2, a locked level; tapping still starts the game.
        cell(all, 2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("l2", started.intent.getStringExtra("com.cynetro.ink.START_GAME_SCENE_ID"));
        // The thumb index passed is the grid position that was tapped.
        assertEquals(2, started.intent.getIntExtra("com.cynetro.ink.START_GAME_THUMB_INDEX", -1));
        // The default here is true, so a false result means the intent sets the extra to false.
        assertFalse(started.intent.getBooleanExtra("isUnlocked", true));
    }

    @Test
    public void offlineShowsRetryThenTabsAppear() throws Exception {
        // no network: the remote config server and the CDN root it last gave do not answer
        FirebaseRemoteConfig firebase = ((RemoteConfigComponent) FirebaseApp.getInstance().d.a(RemoteConfigComponent.class)).c();
        firebase.fetchHandler.url = NOBODY + "remote_config.json";
        firebase.activatedCache.put(new ConfigSnapshot(new JSONObject().put("cdn_root", NOBODY), new Date()));
        openMenu();
        WorkInProgressBinding state = library.workInProgressBinding;
        waitFor(() -> state.retryButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, state.workInProgressView.getVisibility());
        assertEquals(View.VISIBLE, state.noNetworkImage.getVisibility());
        // Once offline, the progress bar gives way to the no-network image and text.
        assertEquals(View.INVISIBLE, state.progressBar.getVisibility());
        assertEquals(library.getString(R.string.no_internet_connection), state.infoTextLabel.getText().toString());
        assertEquals(View.GONE, library.binding.tabs.getVisibility());

        // the network is back: the CDN answers at the root the download manager uses
        DownloadManager downloads = DownloadManager.getInstance();
        // The configuration download keeps its own URL, so it is repointed along with the root.
        downloads.cdnRoot = "http://127.0.0.1:" + TestHost.CDN_PORT + "/";
        downloads.configDownload.url = downloads.cdnRoot + "data.txt.zip";
        // Retry restarts the load, and the tabs appear once the catalog arrives.
        state.retryButton.performClick();
        loaded();
        assertEquals(View.VISIBLE, library.binding.tabs.getVisibility());
        assertEquals(View.INVISIBLE, state.workInProgressView.getVisibility());
    }

    /** "settingsClosed" is proven with the show-finished switch in SettingsScreenTest (issue 10). */
    @Test
    public void backOnANewDayRefreshesTabs() throws Exception {
        openMenu();
        loaded();
        RecyclerView shapes = grid(1);
        assertEquals(List.of("103", "101", "102"), names(shapes));

        // the app goes to the background and comes back on day 2 (server time): 103 (day 3) is not
        // out yet and 102 is the newest level
        ServerTimeSync time = ServerTimeSync.getInstance();
        // The timer's elapsed time is taken off so that the server time comes out 36 hours past
        // epochDate, halfway through day 2.
        time.serverDate = new Date(GameCatalog.getInstance().epochDate.getTime() + TimeUnit.HOURS.toMillis(36) - time.timer.elapsedMillis());
        controller.pause().stop();
        // One second in the background passes the app's stop delay before the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.start().resume();
        // The grid already on screen is reused: 103 drops out and 102 moves first.
        waitFor(() -> names(shapes).equals(List.of("102", "101")));
        assertEquals(List.of("102", "l2", "101", "l1"), names(grid(0)));
    }

    /** A grid given arguments without a column count keeps the phone's two columns. */
    @Test
    public void gridWithoutColumnCountKeepsDefault() {
        openMenu();
        ThumbListFragment list = new ThumbListFragment();
        // An empty list, since this grid is only checked for its column count.
        list.scenes = new ArrayList();
        list.setArguments(new Bundle());
        // Added without a container, which still runs the fragment's view creation.
        controller.get().getSupportFragmentManager().beginTransaction().add(list, null).commitNow();
        assertEquals(2, list.gridLayout.getSpanCount());
    }

    /** A closed menu's Library reloads nothing when settings close later. */
    @Test
    public void closedLibraryIgnoresSettingsClosed() throws Exception {
        openMenu();
        loaded();
        // The menu is destroyed before settings send their close.
        controller.pause().stop().destroy();
        List sections = GameCatalog.getInstance().sections;
        InkAplication.getLocalBroadcastManager().sendBroadcast(new Intent("settingsClosed"));
        shadowOf(Looper.getMainLooper()).idle();
        // The same list instance shows the catalog was not reloaded.
        assertSame(sections, GameCatalog.getInstance().sections);
    }
}
