/*
 * Plays the game screen end to end under Robolectric. Each test puts a level in the files
 * directory, or leaves it for the stub CDN to serve, then starts GameActivity with the Intent
 * extras a library card sends. It waits for the loader thread to finish and the loading view to
 * go, then drives the screen with synthetic touches and clicks. The main looper is paused, so
 * every action is followed by idle() to run posted work and animations before anything is
 * asserted. GameRulesTest also uses the static helpers downloaded, start, open, revealed and
 * tapCell, so their behaviour is shared by both classes.
 */
package com.cynetro.ink.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.catalog.GameCatalog;
import app.cardpage.ColorSwatchView;
import app.download.DownloadManager;
import app.game.handlers.ColorPaletteAdapter;
import app.ink.config.RemoteConfigManager;
import com.cynetro.ink.TestHost;
import com.cynetro.repaint.R;
import inkdata.InkStroke;
import prefs.PreferenceStore;

/** Issue 7: the game screen, opened by the Intent a library card sends, played with real taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {
    private File files;

    @Before
    public void setUp() throws Exception {
        // Every test relies on the stub CDN being up, since a level not copied into coloringData
        // is downloaded from it, as downloadsALevelAndRetriesAFailedDownload does with l1.
        TestHost.startCdn();
        TestHost.newProcess();
        TestHost.startProviders();
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** The level as it lands from the CDN (coloringData/) with its day-pack thumbnail. */
    static void downloaded(File files, String name) throws Exception {
        new File(files, "coloringData").mkdirs();
        new File(files, "thumbDownload").mkdirs();
        // Files.copy without options fails when the target already exists, so each name can be
        // placed only once per files directory.
        Files.copy(new File("stubs/cdn/data/" + name + ".ink").toPath(), new File(files, "coloringData/" + name + ".ink").toPath());
        Files.copy(new File("stubs/cdn/thumb/" + name + ".png").toPath(), new File(files, "thumbDownload/" + name + ".png").toPath());
    }

    /** As ArtThumbItemRootView.onItemTapped starts it, for a free level. */
    static ActivityController<GameActivity> start(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("com.cynetro.ink.START_GAME_SCENE_ID", name)
                .putExtra("com.cynetro.ink.START_GAME_THUMB_INDEX", 0)
                .putExtra("isUnlocked", true);
        // setup() takes the activity through create, start, resume and visible. The controller is
        // returned so tests can drive later lifecycle steps themselves.
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    static GameActivity open(String name) throws Exception {
        GameActivity activity = start(name).get();
        revealed(activity);
        return activity;
    }

    /** Waits up to 20 s for the loader thread and the reveal (5 s later when an interstitial showed). */
    static void revealed(GameActivity activity) throws Exception {
        // Each pass sleeps 50 ms of real time for the loader thread, then advances the paused main
        // looper by 100 ms to run what the thread posted. 200 passes give the 20 s of looper time.
        for (int i = 0; i < 200 && activity.loadInProgressView.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertEquals(View.GONE, activity.loadInProgressView.getVisibility());
        // The extra 500 ms of looper time runs work posted after the loading view went, before the
        // caller asserts.
        idle(500);
    }

    static void idle(long ms) {
        // This advances the paused main looper's clock, running every message and animation frame
        // due within that span; otherwise nothing posted to the main thread runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The CDN unreachable: its root (set from remote config, once the fetch has landed) points at a closed port. */
    private static String cdnDown() throws Exception {
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        // The override below only holds once the fetched root has been applied, since a fetch
        // landing later would replace it. The cooldown value is just how the test sees that the
        // stub config is in.
        TestHost.await(() -> config.adsConfig.cooldownSeconds == 90); // stubs/cdn/remote_config.json is in
        String root = DownloadManager.getInstance().cdnRoot;
        DownloadManager.getInstance().cdnRoot = "http://127.0.0.1:9/";
        // The real root is returned so a test can put it back and let a retry succeed.
        return root;
    }

    /** A finger down and up on the zoom layout, over the cell's label point (the level's stroke data). */
    public static void tapCell(GameActivity activity, int stroke) {
        InkRenderer game = activity.viewModel.game;
        InkStroke cell = game.inkData.strokeMap.strokes.get(stroke);
        // Stroke positions are in stroke-data units. Dividing by game.scale and subtracting the
        // bounds origin gives the point in the picture's own coordinates, so x 300 at scale 2 with
        // bounds.left 50 gives 100.
        float[] point = {cell.position.x / game.scale - game.bounds.left, cell.position.y / game.scale - game.bounds.top};
        ArtDrawable art = activity.artDrawable;
        // The view's matrix applies its current scale and translation, and adding its left and top
        // turns the result into zoom layout coordinates, where the touch is sent.
        art.getMatrix().mapPoints(point);
        touch(activity.zoomLayout, art.getLeft() + point[0], art.getTop() + point[1]);
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and fall 50 ms apart at the same point, so no movement
        // is seen. Idling afterwards runs any tap callback posted to the looper.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The palette swatch of this colour, as the RecyclerView shows it. */
    static ColorSwatchView swatch(GameActivity activity, int color) {
        RecyclerView list = activity.findViewById(R.id.colorListRecyclerView);
        // The adapter's items carry the colours. The list scrolls to a position first because
        // RecyclerView only has a view holder for positions it has laid out, and the 50 ms idle
        // lets that layout pass run.
        for (int i = 0; i < activity.colorListAdapter.getItemCount(); i++) {
            if (((ColorPaletteAdapter.ColorItem) activity.colorListAdapter.items.get(i)).color == color) {
                list.scrollToPosition(i);
                idle(50);
                return (ColorSwatchView) list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // The result is null when the colour is not in the palette, for instance after it was
        // completed and removed.
        return null;
    }

    private static void paint(GameActivity activity, int stroke) {
        int color = activity.viewModel.game.inkData.strokeMap.strokes.get(stroke).color;
        // Selecting the cell's own colour first is what lets the tap fill it; a tap on another
        // number leaves the cell unfilled.
        swatch(activity, color).button.performClick();
        idle(50);
        tapCell(activity, stroke);
    }

    /** A pixel of the drawn picture (the 4096-px cached bitmap) inside a cell, off its number. */
    private static int pixelIn(GameActivity activity, int stroke) {
        InkStroke cell = activity.viewModel.game.inkData.strokeMap.strokes.get(stroke);
        // Sampling 0.3 cell sizes to the right of the label point keeps the number's glyph off the
        // pixel. Stroke-data coordinates are used as they are, without dividing by game.scale.
        return InkRenderer.cachedBitmap.getPixel((int) (cell.position.x + cell.size * .3f), (int) cell.position.y);
    }

    /** The remaining-cells count. Robolectric's ViewAnimator shadow keeps its own child index, so the
     * view TextSwitcher.setText wrote is the one getNextView() names. */
    private static String remaining(GameActivity activity) {
        return ((TextView) activity.remainingCellsText.getNextView()).getText().toString();
    }

    @Test
    public void opensADownloadedLevel() throws Exception {
        downloaded(files, "101");
        GameActivity activity = open("101");

        View loading = activity.loadInProgressView;
        // After the load, the loading view still holds the day-pack thumbnail and a full progress
        // bar.
        assertNotNull(((android.widget.ImageView) loading.findViewById(R.id.loadingArtThumb)).getDrawable());
        assertEquals(100, ((ProgressBar) loading.findViewById(R.id.loadArtProgressBar)).getProgress());
        InkRenderer game = activity.viewModel.game;
        assertEquals("101", game.config.name);
        // three numbered colours; the first is selected; the picture sits in the zoom layout, fitted
        assertEquals(3, activity.colorListAdapter.getItemCount());
        // Swatch labels count from 1, so the second distinct colour shows 2.
        assertEquals("2", ((TextView) swatch(activity, game.distinctColors.get(1)).findViewById(R.id.textView)).getText());
        assertEquals(game.distinctColors.get(0), activity.viewModel.selectedColorLiveData.getValue());
        assertEquals(activity.zoomLayout, activity.artDrawable.getParent());
        // The picture keeps a fixed width of 1000 and is fitted by scale, so its scaled height
        // fills 95% of the zoom layout's height, within a pixel.
        assertEquals(1000, activity.artDrawable.getWidth());
        assertFalse(activity.artDrawable.willNotDraw());
        assertEquals(activity.zoomLayout.getHeight() * .95f, activity.artDrawable.getHeight() * activity.artDrawable.getScaleY(), 1f);
    }

    @Test
    public void opensAPhotoLevel() throws Exception {
        // 101 with a background photo: flag count 1 and the photo's bytes before the MD5 trailer
        ByteBuffer sample = ByteBuffer.wrap(Files.readAllBytes(new File("stubs/cdn/data/101.ink").toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // getInt(0) is the length of the leading block. After that block come four header ints (16
        // bytes), the last of which is the stroke count, and then 20 bytes per stroke from
        // strokesAt on.
        int strokesAt = 4 + sample.getInt(0) + 16, cells = sample.getInt(strokesAt - 4);
        byte[] photo = Files.readAllBytes(new File("stubs/cdn/thumb_colored/102.png").toPath());
        ByteBuffer level = ByteBuffer.allocate(strokesAt + cells * 20 + photo.length).order(ByteOrder.LITTLE_ENDIAN);
        // The leading length and block are kept. Then comes a new header: flag count 1, the
        // photo's offset (right after the stroke records), its length and the stroke count. The
        // sample's own trailer is not copied.
        level.put(sample.array(), 0, strokesAt - 16).putInt(1).putInt(strokesAt + cells * 20).putInt(photo.length).putInt(cells);
        level.put(sample.array(), strokesAt, cells * 20).put(photo);
        new File(files, "coloringData").mkdirs();
        Files.write(new File(files, "coloringData/104.ink").toPath(), level.array());
        // The MD5 of everything written is appended, the trailer verifyPack expects, so the
        // hand-made file loads as a valid pack.
        Files.write(new File(files, "coloringData/104.ink").toPath(), MessageDigest.getInstance("MD5").digest(level.array()), StandardOpenOption.APPEND);

        GameActivity activity = open("104");
        InkRenderer game = activity.viewModel.game;
        assertNotNull(game.backgroundDrawable);
        assertEquals(3, activity.colorListAdapter.getItemCount());
        // a filled cell is cut out of the picture, so the photo under it shows
        tapCell(activity, 1);
        // A filled cell's pixel in the cached picture is fully transparent, while an unfilled cell
        // stays white.
        assertEquals(0, Color.alpha(pixelIn(activity, 1)));
        assertEquals(Color.WHITE, pixelIn(activity, 2));
    }

    @Test
    public void opensAPhotoLevelWithoutItsPhoto() throws Exception {
        // 101 with flag count 1 and no photo (length 0), and its MD5 trailer made again
        byte[] sample = Files.readAllBytes(new File("stubs/cdn/data/101.ink").toPath());
        // The last 16 bytes, the sample's digest, are dropped so the digest can be made again over
        // the changed body.
        ByteBuffer level = ByteBuffer.wrap(Arrays.copyOf(sample, sample.length - 16)).order(ByteOrder.LITTLE_ENDIAN);
        // The flag count sits right after the leading block; the photo offset and length are left
        // as the sample has them.
        level.putInt(4 + level.getInt(0), 1);
        new File(files, "coloringData").mkdirs();
        Files.write(new File(files, "coloringData/105.ink").toPath(), level.array());
        Files.write(new File(files, "coloringData/105.ink").toPath(), MessageDigest.getInstance("MD5").digest(level.array()), StandardOpenOption.APPEND);

        GameActivity activity = open("105");
        assertNull(activity.viewModel.game.backgroundDrawable);
        assertEquals(3, activity.colorListAdapter.getItemCount());
    }

    @Test
    public void opensAMarkerLevelWithAWhiteCell() throws Exception {
        // 101 as a marker level (names starting "o" are category 7) with its blue cell, stroke 2, white
        ByteBuffer sample = ByteBuffer.wrap(Files.readAllBytes(new File("stubs/cdn/data/101.ink").toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The offset is the start of the stroke records plus one 20-byte record plus the 4-byte
        // index field, so this overwrites a colour field with white.
        sample.putInt(4 + sample.getInt(0) + 16 + 20 + 4, Color.WHITE);
        byte[] level = Arrays.copyOf(sample.array(), sample.capacity() - 16);
        new File(files, "coloringData").mkdirs();
        Files.write(new File(files, "coloringData/o1.ink").toPath(), level);
        Files.write(new File(files, "coloringData/o1.ink").toPath(), MessageDigest.getInstance("MD5").digest(level), StandardOpenOption.APPEND);

        GameActivity activity = open("o1");
        // The o-prefixed name alone makes this a marker level.
        assertTrue(activity.viewModel.game.isMarker);
        assertEquals(Color.WHITE, (int) activity.viewModel.game.getStrokeColor(2));
        // Once that cell is white, the palette drops from three colours to two.
        assertEquals(2, activity.colorListAdapter.getItemCount());
    }

    @Test
    public void downloadsALevelAndRetriesAFailedDownload() throws Exception {
        // Nothing was copied for l1, so opening it downloads the level from the stub CDN, and the
        // written file must pass the digest check.
        GameActivity activity = open("l1");
        assertTrue(GameCatalog.getInstance().verifyPack("l1"));
        assertEquals(3, activity.colorListAdapter.getItemCount());

        // the CDN cannot be reached: after 10 s the slow-connection text and back button show,
        // and the failure offers to try again
        String root = cdnDown();
        GameActivity offline = start("102").get();
        // The failure dialog appearing shows the download has failed; only then is looper time
        // advanced by 10 s for the slow-connection hint.
        TestHost.await(() -> ShadowDialog.getLatestDialog() != null);
        idle(10_000);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.slowConnectionTextView).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.backButton).getVisibility());
        // The root is put back before the retry is clicked so the second attempt reaches the stub
        // CDN.
        DownloadManager.getInstance().cdnRoot = root;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        revealed(offline);
        assertEquals("102", offline.viewModel.game.config.name);
    }

    @Test
    public void cancellingAFailedDownloadOrTheLoadingBackButtonLeavesTheGame() throws Exception {
        cdnDown();
        GameActivity activity = start("102").get();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        // The negative button ends the game with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // dismissed, the failure leaves the loading view, whose back button leaves the game
        GameActivity again = start("102").get();
        // dialogBuilder is set while the failure dialog is up and cleared when it is dismissed,
        // which tells the test when to act.
        TestHost.await(() -> again.dialogBuilder != null);
        ShadowDialog.getLatestDialog().dismiss();
        idle(100);
        assertNull(again.dialogBuilder);
        again.findViewById(R.id.loadingBackButton).performClick();
        assertTrue(again.isFinishing());
        // The result names the scene that failed to load.
        assertEquals("102", shadowOf(again).getResultIntent().getStringExtra("sceneID"));
    }

    @Test
    public void pickingAColourMarksItsCells() throws Exception {
        downloaded(files, "101");
        GameActivity activity = open("101");
        // Stroke 2 is of the second distinct colour and starts out white.
        int blue = activity.viewModel.game.distinctColors.get(1);
        assertEquals(Color.WHITE, pixelIn(activity, 2));
        ColorSwatchView swatch = swatch(activity, blue);
        swatch.button.performClick();
        idle(100);
        assertEquals(Integer.valueOf(blue), activity.viewModel.selectedColorLiveData.getValue());
        assertEquals(Integer.valueOf(blue), activity.artDrawable.selectedColor);
        assertEquals(View.VISIBLE, swatch.selectIcon.getVisibility());
        // Selecting a colour redraws its unfilled cells in MID_GREY, and the remaining-cells count
        // switches to that colour's count, here one.
        assertEquals(InkRenderer.MID_GREY, pixelIn(activity, 2));
        assertEquals("1", remaining(activity));
    }

    @Test
    public void tappingACellOfTheSelectedNumberFillsIt() throws Exception {
        // The preference is set before opening so the screen sees it at start; with it set,
        // completing a colour selects the next one.
        PreferenceStore.getPreferences().edit().putBoolean("autoSelectNextColor", true).apply();
        downloaded(files, "101");
        GameActivity activity = open("101");
        InkRenderer game = activity.viewModel.game;
        int red = game.distinctColors.get(0);
        assertEquals("2", remaining(activity));

        // Red is selected at start, so this cell of another colour must stay unfilled.
        tapCell(activity, 2); // blue: another number
        assertTrue(game.lockedIndices.isEmpty());
        tapCell(activity, 1);
        assertEquals(1, game.lockedIndices.size());
        assertEquals(red, pixelIn(activity, 1));
        assertEquals(.5f, ((ColorPaletteAdapter.ColorItem) activity.colorListAdapter.items.get(0)).fraction, 0f);
        assertEquals("1", remaining(activity));
        // Cell 4 is red's second cell, so completing red removes its swatch and the preference
        // moves the selection on.
        tapCell(activity, 4); // red is done: it leaves the palette and the next colour is selected
        assertEquals(2, activity.colorListAdapter.getItemCount());
        assertEquals(game.distinctColors.get(1), activity.viewModel.selectedColorLiveData.getValue());

        // pinch out past 1.2x: the recentre button shows; it zooms back to fit
        pinch(activity.zoomLayout, 100, 300);
        assertTrue(activity.viewModel.zoom > 1.2f);
        View recentre = activity.findViewById(R.id.fullScreenButton);
        assertEquals(View.VISIBLE, recentre.getVisibility());
        float pannedFrom = activity.artDrawable.getTranslationX();
        long t = SystemClock.uptimeMillis();
        // A one-finger drag of 60 px to the right while zoomed must pan the picture to the right.
        activity.zoomLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.zoomLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 100, 0));
        activity.zoomLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 100, 0));
        assertTrue(activity.artDrawable.getTranslationX() > pannedFrom);
        recentre.performClick();
        // The recentring animation needs looper time to reach the minimum zoom.
        idle(1000);
        assertEquals(activity.zoomLayout.getMinZoom(), activity.viewModel.zoom, 1e-4f);
        assertEquals(View.INVISIBLE, recentre.getVisibility());
    }

    /** Two fingers spread from `from` to `to` pixels apart about the layout's centre. */
    private static void pinch(View view, float from, float to) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The first finger goes down alone, at the left end of the starting span.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from / 2, cy, 0));
        // Pointer 1 goes down as a second finger, with its pointer index packed above the action
        // bits.
        view.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, cx, cy, from));
        // Five moves widen the span in equal steps: 140, 180, 220, 260 and 300 when going from 100
        // to 300.
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(fingers(t, t + 10 + step * 20, MotionEvent.ACTION_MOVE, ids, cx, cy, from + (to - from) * step / 5));
        }
        // Finger 1 lifts first, then finger 0 lifts at the left end of the final span.
        view.dispatchTouchEvent(fingers(t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, cx, cy, to));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, cx - to / 2, cy, 0));
        idle(500);
    }

    private static MotionEvent fingers(long down, long time, int action, MotionEvent.PointerProperties[] ids, float cx, float cy, float span) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        a.x = cx - span / 2;
        b.x = cx + span / 2;
        a.y = b.y = cy;
        // Both fingers get pressure and size 1. The obtain overload takes the two pointers with x
        // and y precision 1, and zero for meta state, buttons, device, edges, source and flags.
        a.pressure = b.pressure = a.size = b.size = 1;
        return MotionEvent.obtain(down, time, action, 2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void everySampleLevelIsPlayableToTheEndAndWon() throws Exception {
        String[] samples = {"101", "102", "103", "l1", "l2"};
        for (String name : samples) {
            downloaded(files, name);
            GameActivity activity = open(name);
            InkRenderer game = activity.viewModel.game;
            // Every stroke is painted by selecting its colour and tapping it, in the map's key
            // order.
            for (int stroke : game.inkData.strokeMap.strokes.keySet()) {
                paint(activity, stroke);
            }
            assertTrue(name, game.allMarked());
            // won: share mode opens, and the progress and thumbnail are saved
            assertEquals(name, Boolean.TRUE, activity.viewModel.completedLiveData.getValue());
            assertEquals(name, View.VISIBLE, activity.shareView.getVisibility());
            assertTrue(name, activity.artDrawable.shareViewMode);
            assertTrue(name, new File(files, "save/" + name).exists());
            assertTrue(name, new File(files, "thumb/" + name + ".png").exists());
            assertTrue(name, GameCatalog.getInstance().finishedNames.contains(name));
            // A win records a score of 1 on the current level.
            assertEquals(name, 1f, activity.currentLevel.scoreValue, 0f);
        }
        // One win per sample gives five.
        assertEquals(5, prefs.Preferences.getInt(0, "wonGames"));
        assertTrue(prefs.Preferences.getStringSet("finishedGamesList").containsAll(Arrays.asList(samples)));
    }

    @Test
    public void backSavesAndReturnsTheProgress() throws Exception {
        downloaded(files, "101");
        GameActivity activity = open("101");
        tapCell(activity, 1);
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("101", result.getStringExtra("sceneID"));
        // One filled cell gives 0.25 progress, and the saved thumbnail is 480 px wide.
        assertEquals(.25f, result.getFloatExtra("progress", 0f), 0f);
        assertTrue(new File(files, "save/101.ts").exists());
        assertEquals(480, android.graphics.BitmapFactory.decodeFile(new File(files, "thumb/101.png").getPath()).getWidth());
        // reopened, the level shows its filled cell again (the save file's rules: GameRulesTest)
        GameActivity reopened = open("101");
        // The cached picture draws cell 1 in the first distinct colour again, which shows the fill
        // was restored from the save.
        assertEquals(reopened.viewModel.game.distinctColors.get(0), (Integer) pixelIn(reopened, 1));
    }

    @Test
    public void systemBackAndGoingToBackgroundSave() throws Exception {
        downloaded(files, "101");
        ActivityController<GameActivity> controller = start("101");
        GameActivity activity = controller.get();
        revealed(activity);
        tapCell(activity, 1);
        // the app goes to the background: the process lifecycle stops
        controller.pause().stop();
        // Pausing and stopping the activity is how the background is reached here; after a second
        // of looper time the save must be on disk.
        idle(1000);
        assertTrue(new File(files, "save/101").exists());
        controller.start().resume();
        idle(100);

        tapCell(activity, 4);
        // A system back key, down then up, leaves the game just as the back button does, and with
        // both cells counted the progress is 0.5.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(.5f, shadowOf(activity).getResultIntent().getFloatExtra("progress", 0f), 0f);
    }

    @Test
    public void autocompleteThenRestart() throws Exception {
        downloaded(files, "103");
        GameActivity activity = open("103");
        InkRenderer game = activity.viewModel.game;
        // Autocomplete marks every cell at once and counts as a win, which writes the save.
        activity.findViewById(R.id.autocompleteButton).performClick();
        idle(100);
        assertTrue(game.allMarked());
        assertEquals(Boolean.TRUE, activity.viewModel.completedLiveData.getValue());
        assertTrue(new File(files, "save/103").exists());

        activity.restartButton.performClick();
        idle(100);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming the restart clears every fill, the win and the save file, and brings back the
        // full palette.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertTrue(game.lockedIndices.isEmpty());
        assertEquals(Boolean.FALSE, activity.viewModel.completedLiveData.getValue());
        assertEquals(game.distinctColors.size(), activity.colorListAdapter.getItemCount());
        assertFalse(new File(files, "save/103").exists());
        assertEquals(Color.WHITE, pixelIn(activity, 2));
    }

    @Test
    public void theBackgroundPatternFollowsTheSetting() throws Exception {
        downloaded(files, "101");
        // A ShaderType setting of 2 is expected to select pattern3.
        PreferenceStore.putInt(2, "ShaderType");
        GameActivity activity = open("101");
        assertEquals(R.drawable.pattern3, activity.artDrawable.getPatternDrawableId());
        // the drawing view's background paint tiles pattern3
        Bitmap probe = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The test paints a small bitmap with the background paint and compares its origin pixel
        // with the pattern's, which shows the paint tiles that pattern from the origin.
        new Canvas(probe).drawPaint(activity.artDrawable.backgroundPaint);
        Bitmap pattern = ((BitmapDrawable) activity.getDrawable(R.drawable.pattern3)).getBitmap();
        assertEquals(pattern.getPixel(0, 0), probe.getPixel(0, 0));
    }
}
