/*
 * Robolectric tests of the My Work tab. Each test writes save files into the app's files folder,
 * opens the main menu and taps the My Work item, then waits for the fragment's view model to
 * finish loading before it reads the three tabs. A level counts as finished only when it has both
 * a thumbnail and a save with progress 1. Every other saved level is listed as in progress, and
 * every list runs newest save first. openMyWork sets the menu field that showMyWork and tab read,
 * so openMyWork must come first in a test. The last test plays a level through GameActivity and
 * feeds its result back into the menu.
 */
package com.cynetro.ink.ui.mywork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.cardpage.ThumbListFragment;
import app.catalog.CatalogEntry;

import com.cynetro.ink.MainMenuActivity;
import com.cynetro.ink.TestHost;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.game.GameScreenTest;
import com.cynetro.ink.ui.ArtThumbItemRootView;
import com.cynetro.repaint.R;
import com.google.android.material.tabs.TabLayout;


import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import mywork.MyWorkViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;


/** Issue 6: the My Work tab lists the levels with saved progress: all, in progress, finished. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkTabTest {
    /**
     * Set by openMyWork and read by showMyWork, tab and the result delivery in the last test.
     * Those calls fail on null if they run before it is set.
     */
    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        TestHost.startCdn();
        TestHost.newProcess();
        TestHost.startProviders();
    }

    /**
     * A saved level as GameViewModel.saveLevel leaves it: save/name, save/name.ts with the
     * progress, and thumb/name.png when the thumbnail was drawn; written at the given time.
     */
    private static void save(String name, float progress, boolean thumb, long time) throws Exception {
        // Writes straight into the application's files folder, where GameViewModel.saveLevel
        // leaves saves, so the view model finds them without any game being played.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File save = new File(files, "save");
        save.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(save, name))) {
            // The level file gets nine little-endian bytes: one byte, then two ints.
            out.write(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3).putInt(5).putInt(2).array());
        }
        // Only the level file's modification time is set, and it orders the lists. With times 1
        // 000 000, 2 000 000 and 3 000 000 the first test expects l1, 102, 101.
        new File(save, name).setLastModified(time);
        try (FileOutputStream out = new FileOutputStream(new File(save, name + ".ts"))) {
            // Ten bytes: two single bytes and an int come ahead of the float, so the progress sits
            // at offset 6 (1 + 1 + 4). A value of 1f is what the finished rule needs.
            out.write(ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).put((byte) 0).putInt(0).putFloat(progress).array());
        }
        // The thumbnail is an empty file, so only its existence counts toward the finished rule.
        if (thumb) {
            new File(files, "thumb").mkdirs();
            new File(files, "thumb/" + name + ".png").createNewFile();
        }
    }

    /**
     * Maps catalog entries to their names so the view model's lists compare directly with
     * List.of(...).
     */
    private static List<String> names(List<CatalogEntry> levels) {
        List<String> names = new ArrayList<>();
        for (CatalogEntry level : levels) names.add(level.name);
        return names;
    }

    private Fragment tab() {
        // The nav host's child fragment manager keeps the shown destination under the host's own
        // id, so this returns whichever bottom-bar tab is on screen.
        Fragment host = menu.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_menu);
        return host.getChildFragmentManager().findFragmentById(host.getId());
    }

    /** The main menu, then the My Work tab tapped in the bottom bar. */
    private MyWorkFragment openMyWork() throws InterruptedException {
        // Built with an explicit intent and taken through setup, then the main looper is idled so
        // the work posted while starting runs before the tab is tapped.
        menu = Robolectric.buildActivity(MainMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return showMyWork();
    }

    private MyWorkFragment showMyWork() throws InterruptedException {
        // Clicking the bottom-bar item navigates, and idling lets that navigation commit before
        // tab() looks for the fragment.
        menu.findViewById(R.id.navigation_my_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyWorkFragment myWork = (MyWorkFragment) tab();
        // The lists arrive asynchronously, so the test waits until loadingVisibility turns
        // INVISIBLE instead of relying on one idle.
        TestHost.await(() -> myWork.viewModel.loadingVisibility.getValue() == View.INVISIBLE);
        return myWork;
    }

    /** The levels a tab's grid shows, once its tab is tapped and its cells are laid out. */
    private static List<String> grid(MyWorkFragment myWork, int page) throws InterruptedException {
        // Selecting the tab brings that page on screen so its grid gets laid out. The page
        // fragment is then taken from the adapter's list by the same index.
        myWork.binding.tabs.getTabAt(page).select();
        ThumbListFragment list = (ThumbListFragment) ((MyWorkFragment.TabPagerAdapter) myWork.binding.viewpager.getAdapter()).fragments.get(page);
        // Waits for one laid-out child per scene in the page's list. An empty list passes as soon
        // as the RecyclerView exists, as with the empty In Progress page in the last test.
        TestHost.await(() -> list.recyclerView != null && list.recyclerView.getChildCount() == list.scenes.size());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            names.add(cell(list.recyclerView, i).item.name);
        }
        return names;
    }

    /**
     * Each grid child is a ViewGroup that wraps the ArtThumbItemRootView as its first child. Both
     * casts fail if that cell layout changes.
     */
    private static ArtThumbItemRootView cell(RecyclerView grid, int i) {
        return (ArtThumbItemRootView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
    }

    @Test
    public void myWorkShowsSavedLevelsInThreeTabs() throws Exception {
        save("101", 1f, true, 1_000_000L);
        save("102", 0.5f, true, 2_000_000L);
        save("l1", 0.25f, false, 3_000_000L);
        MyWorkFragment myWork = openMyWork();
        assertEquals(View.INVISIBLE, myWork.binding.workInProgressView.layout.getVisibility());
        TabLayout tabs = myWork.binding.tabs;
        assertEquals(3, tabs.getTabCount());
        // Tab texts carry a space on each side, and the comparisons include those spaces.
        assertEquals(" All ", tabs.getTabAt(0).getText().toString());
        assertEquals(" In Progress ", tabs.getTabAt(1).getText().toString());
        assertEquals(" Finished ", tabs.getTabAt(2).getText().toString());
        // newest first
        assertEquals(List.of("l1", "102", "101"), grid(myWork, 0));

        // a tab tap shows its page at once, without scrolling through the others
        ViewPager2 pager = myWork.binding.viewpager;
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(ViewPager2.SCROLL_STATE_IDLE, pager.getScrollState());
        // Only 101 has both a thumbnail and progress 1. 102 at 0.5 and l1 without a thumbnail stay
        // in progress, still newest first.
        assertEquals(List.of("101"), grid(myWork, 2));
        assertEquals(List.of("l1", "102"), grid(myWork, 1));

        // the page is remembered when the user comes back to My Work
        menu.findViewById(R.id.navigation_library).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // showMyWork looks the fragment up anew. The last grid call left page 1 selected, so both
        // the pager and the tab row must come back on page 1.
        MyWorkFragment again = showMyWork();
        assertEquals(1, again.binding.viewpager.getCurrentItem());
        assertEquals(1, again.binding.tabs.getSelectedTabPosition());
    }

    /** The rule: a level is finished when its thumbnail was drawn and its save holds progress 1. */
    @Test
    public void levelsSortIntoInProgressAndFinished() throws Exception {
        // Four saves cover the rule: 101 has a thumbnail and progress 1, 102 has progress 1 with
        // no thumbnail, l1 has a thumbnail at 0.5, and l2 has neither. Only 101 ends up finished,
        // and the other three are in progress, newest first.
        save("101", 1f, true, 4_000_000L);
        save("102", 1f, false, 3_000_000L);
        save("l1", 0.5f, true, 2_000_000L);
        save("l2", 0f, false, 1_000_000L);
        // Built directly, without a fragment, so only the view model's sorting is tested. It
        // starts loading on construction with nothing else called, hence the wait.
        MyWorkViewModel model = new MyWorkViewModel();
        TestHost.await(() -> model.loadingVisibility.getValue() == View.INVISIBLE);
        assertEquals(List.of("101", "102", "l1", "l2"), names(model.allEntries.getValue()));
        assertEquals(List.of("102", "l1", "l2"), names(model.inProgress.getValue()));
        assertEquals(List.of("101"), names(model.finished.getValue()));
    }

    /** Plays a level as GameActivity was started: paints the given cells, then goes back. */
    private static GameActivity play(Intent intent, int... strokes) throws InterruptedException {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        TestHost.await(() -> game.loadInProgressView.getVisibility() != View.VISIBLE);
        for (int stroke : strokes) GameScreenTest.tapCell(game, stroke);
        // The back button ends the game, and idling runs what it posted, so the result intent can
        // be read once play returns.
        game.findViewById(R.id.backButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    @Test
    public void levelOpensFromMyWorkAndReturnUpdatesLists() throws Exception {
        // 101 begun earlier: one of its four cells painted
        play(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("com.cynetro.ink.START_GAME_SCENE_ID", "101").putExtra("isUnlocked", true), 1);
        // The earlier play painted one cell of 101, leaving a partial save, so 101 shows only on
        // the In Progress page.
        MyWorkFragment myWork = openMyWork();
        assertEquals(List.of("101"), grid(myWork, 1));

        ThumbListFragment inProgress = (ThumbListFragment) ((MyWorkFragment.TabPagerAdapter) myWork.binding.viewpager.getAdapter()).fragments.get(1);
        ArtThumbItemRootView cell = cell(inProgress.recyclerView, 0);
        TestHost.await(() -> cell.progressBar.getVisibility() != View.VISIBLE);
        cell.performClick();
        // The cell starts the game for a result with request code 1 and the level's id as the
        // START_GAME_SCENE_ID extra. Robolectric records that start rather than launching the
        // game.
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals("101", started.intent.getStringExtra("com.cynetro.ink.START_GAME_SCENE_ID"));

        // the user finishes it and comes back
        GameActivity game = play(started.intent, 4, 2, 3);
        assertEquals(1f, shadowOf(game).getResultIntent().getFloatExtra("progress", 0), 0);
        // receiveResult hands the game's result code and intent to the menu as a real return
        // would. The view model then reloads, which the wait below covers.
        shadowOf(menu).receiveResult(started.intent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.await(() -> myWork.viewModel.finished.getValue().size() == 1);
        assertEquals(List.of("101"), grid(myWork, 2));
        assertEquals(List.of(), grid(myWork, 1));
    }
}
