/*
 * Robolectric tests of the settings screen. The tests that need the library take the real launch
 * path: the launcher activity, with terms already marked accepted in setUp, leads to the main
 * menu, and the header's settings button opens SettingsActivity from there. The other tests open
 * SettingsActivity with SettingsActivity.launch from a bare activity. A receiver on the app's
 * local broadcast manager counts "settingsClosed" broadcasts; closing sends one only after a
 * change the library shows. Each test checks one effect: window flags, the show-finished filter,
 * the auto-select preference, cache clearing, the rate and feedback intents, or the pattern
 * choice.
 */
package com.cynetro.ink.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cardpage.ThumbAdapter;
import app.cardpage.ThumbListFragment;
import app.catalog.GameCatalog;
import app.game.handlers.ColorPaletteAdapter;

import com.cynetro.ink.InkAplication;
import com.cynetro.ink.TestHost;
import com.cynetro.ink.ui.SettingsActivity;
import com.cynetro.ink.ui.library.LibraryFragment;
import com.cynetro.repaint.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferenceStore;

/** Issue 10: the settings screen, opened from the main menu's header. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * The Robolectric application, whose files folder and package manager the helpers write into
     * and register activities with.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented by the receiver that countClosed registers, so it stays 0 in a test that never
     * calls countClosed.
     */
    private int closedBroadcasts;

    @Before
    public void setUp() throws Exception {
        TestHost.startCdn();
        TestHost.newProcess();
        TestHost.startProviders();
        // With the terms marked accepted, the launcher activity goes on to the main menu, which
        // menu() relies on.
        PreferenceStore.putBoolean("GDPR Terms and Policies Accepted", true);
    }

    /** The main menu, reached from the launcher once the terms are accepted, with its library loaded. */
    private Activity menu() throws Exception {
        // Finds the launcher activity from the manifest, as the home screen would, instead of
        // naming a class. The first match is taken.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity class comes from the resolved name, so the test follows whatever the
        // manifest declares as the launcher.
        Activity consent = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // follow gives the activity that consent went on to start, allowing up to one second.
        Activity menu = TestHost.follow(consent, Duration.ofSeconds(1));
        // the app's own threads load it; its retries (server time after 3 s) need the clock to run
        for (int i = 0; i < 400 && GameCatalog.getInstance().sectionCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One more second of looper time after loading, so the menu runs the work the load posted
        // before the library is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return menu;
    }

    /** Settings as the header's settings button opens it. */
    private SettingsActivity settings(Activity menu) {
        // The header's settings button starts SettingsActivity, and follow returns that started
        // activity, which the cast expects.
        menu.findViewById(R.id.settingsButton).performClick();
        return (SettingsActivity) TestHost.follow(menu, Duration.ofMillis(100));
    }

    /** The levels the library's first tab shows. */
    private static List<String> library(Activity menu) {
        // The nav host's child manager holds the shown tab under the host's id, here the library.
        Fragment host = ((FragmentActivity) menu).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_menu);
        LibraryFragment library = (LibraryFragment) host.getChildFragmentManager().findFragmentById(host.getId());
        LibraryFragment.TabPagerAdapter tabs = (LibraryFragment.TabPagerAdapter) library.binding.viewPager.getAdapter();
        // fragments is keyed by the entries of fragmentKeys, so the first key picks the first
        // tab's page.
        ThumbListFragment first = tabs.fragments.get(tabs.fragmentKeys.get(0));
        // Reads the adapter's items rather than laid-out cells, so no layout wait is needed and
        // off-screen entries count too.
        return ((ThumbAdapter) first.recyclerView.getAdapter()).items.stream().map(entry -> entry.name).toList();
    }

    private void countClosed() {
        // Registered on the app's local broadcast manager, so only broadcasts sent through it
        // count. It must be called before settings opens, or the close broadcast is missed.
        InkAplication.getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closedBroadcasts++;
            }
        }, new IntentFilter("settingsClosed"));
    }

    /**
     * Creates an empty file under the files folder, making its folders first, and returns it. An
     * existing file is emptied.
     */
    private File file(String path) throws Exception {
        File file = new File(app.getFilesDir(), path);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    /** A level painted to the end: its thumbnail and a save with progress 1. */
    private void finished(String name) throws Exception {
        // Unlike the My Work saves, no save/name file is written, only the thumbnail and the .ts.
        // The next test shows that is enough for the library to treat 101 as finished.
        file("thumb/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file("save/" + name + ".ts"))) {
            // The same ten-byte layout as the My Work saves, with the float at offset 6 holding
            // progress 1.
            out.write(ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).put((byte) 0).putInt(0).putFloat(1f).array());
        }
    }

    @Test
    public void openFromHeaderAndClose() throws Exception {
        countClosed();
        SettingsActivity settings = settings(menu());
        Fragment shown = settings.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        assertTrue(shown instanceof SettingsFragment);
        assertEquals(5894, settings.getWindow().getDecorView().getSystemUiVisibility());
        // FLAG_FULLSCREEN must be among the window flags, and other flags may be set as well.
        assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        settings.findViewById(R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The close button finishes settings. With nothing toggled the counter stays 0, whereas
        // the toggle in the next test gives 1.
        assertTrue(settings.isFinishing());
        // nothing that the library shows changed
        assertEquals(0, closedBroadcasts);
    }

    @Test
    public void showFinishedSwitchHidesFinishedLevelsInLibrary() throws Exception {
        countClosed();
        // Written before the menu loads, so the catalog already sees 101 as finished. The library
        // still lists 101 while finished levels are shown.
        finished("101");
        Activity menu = menu();
        assertTrue(library(menu).contains("101"));

        SettingsActivity settings = settings(menu);
        CompoundButton showFinished = settings.findViewById(R.id.showFinishedButton);
        // Checked, the default, means finished levels are shown. One click turns it off and stores
        // the hidden state.
        assertTrue(showFinished.isChecked());
        showFinished.performClick();
        assertTrue(PreferenceStore.isFinishedHidden());
        settings.findViewById(R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing after a change sends exactly one settingsClosed broadcast. The library then
        // drops 101 but keeps 102, which was never finished.
        assertEquals(1, closedBroadcasts);
        assertFalse(library(menu).contains("101"));
        assertTrue(library(menu).contains("102"));

        settings = settings(menu);
        showFinished = settings.findViewById(R.id.showFinishedButton);
        // The reopened screen reads the stored choice, so the switch starts unchecked, and a
        // second click shows finished levels again.
        assertFalse(showFinished.isChecked());
        showFinished.performClick();
        settings.findViewById(R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(library(menu).contains("101"));
    }

    /** Settings opened by the app's own launch call, for the jobs that need no library. */
    private SettingsFragment open() {
        // A bare Activity is enough as host, since these tests need neither the menu nor the
        // catalog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsActivity.launch(host);
        SettingsActivity settings = (SettingsActivity) TestHost.follow(host, Duration.ofMillis(100));
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    @Test
    public void autoSelectSwitchIsReadByGamePalette() {
        SettingsFragment settings = open();
        CompoundButton autoSelect = settings.binding.autoSelect;
        // Flips whatever state the switch starts in, so the test does not depend on the default.
        boolean on = !autoSelect.isChecked();
        autoSelect.performClick();
        // The fallback passed to getBoolean is the opposite of the expected value, so a missing
        // key fails the assertion.
        assertEquals(on, PreferenceStore.getPreferences().getBoolean("autoSelectNextColor", !on));
        // A palette adapter built after the click reads the stored value into autoSelectNext, and
        // null constructor arguments are enough for that.
        assertEquals(on, new ColorPaletteAdapter(null, null).autoSelectNext);
    }

    @Test
    public void clearCacheAsksThenDeletesOnlyDownloadedLevels() throws Exception {
        // Two downloaded levels go under coloringData, along with a save and a thumbnail of 101
        // that must survive.
        File level = file("coloringData/101.ink");
        File other = file("coloringData/102.ink");
        File save = file("save/101.ts");
        File thumb = file("thumb/101.png");
        SettingsFragment settings = open();
        settings.binding.clearCache.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The click only asks: the dialog is showing and nothing has been deleted yet.
        assertTrue(dialog.isShowing());
        assertTrue(level.exists());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion completes asynchronously, so the test waits until both level files are gone and
        // the button is enabled.
        TestHost.await(() -> !level.exists() && !other.exists() && settings.binding.clearCache.isEnabled());
        assertTrue(save.exists());
        assertTrue(thumb.exists());
    }

    @Test
    public void rateAndFeedbackSurviveNoAppToTakeThem() {
        // only the system's chooser takes intents here: no store app, browser or mail app
        shadowOf(app).checkActivities(true);
        // The system chooser is registered with an ACTION_CHOOSER filter in the default category,
        // which makes it the only activity that can take intents here.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        SettingsFragment settings = open();
        Activity activity = settings.requireActivity();

        settings.binding.rate.performClick();
        // The started intent is the chooser, and the real intent rides in its EXTRA_INTENT.
        Intent rate = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The rate intent opens the Play Store page for this app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());

        settings.binding.feedback.performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent uses ACTION_SENDTO with the feedback_email string as its first
        // recipient.
        assertEquals(app.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The screen is not finishing: neither click crashed or closed it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void patternButtonsStoreShaderTypeAndHighlightChoice() {
        SettingsFragment settings = open();
        // A button with a background set is the chosen pattern, and the others have no background.
        View[] buttons = {settings.binding.pattern1Button, settings.binding.pattern2Button, settings.binding.pattern3Button};
        // nothing stored yet: pattern 2 (ordinal 1) is the default
        assertNull(buttons[0].getBackground());
        assertNotNull(buttons[1].getBackground());

        buttons[2].performClick();
        // The stored ShaderType is the button's index, read with 1 as the fallback: 2 for the
        // third button and 0 for the first. The highlight moves with each click.
        assertEquals(2, PreferenceStore.getInt(1, "ShaderType"));
        assertNull(buttons[1].getBackground());
        assertNotNull(buttons[2].getBackground());

        buttons[0].performClick();
        assertEquals(0, PreferenceStore.getInt(1, "ShaderType"));
        assertNotNull(buttons[0].getBackground());
        assertNull(buttons[2].getBackground());
    }
}
