/*
 * Checks the rules the colouring game rests on, under Robolectric with native graphics so real
 * bitmaps and paints exist. Most tests build an InkRenderer by hand, either from a small in-memory
 * level body or from parsed SVG. Each sets only the fields its rule reads and calls that rule
 * directly. The last two tests go through disk instead: one checks GameCatalog's digest check of a
 * level file, the other checks the save file the game screen writes, playing real taps through
 * GameScreenTest's helpers. setUp gives each test a fresh process and records the app's files
 * directory.
 */
package com.cynetro.ink.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;

import java.io.File;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import com.cynetro.ink.TestHost;
import inkdata.InkData;
import inkdata.InkStroke;

/** Issue 7: the rules the game screen rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {
    private File files;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** A level with these numbered strokes (index, colour) and no SVG; stroke drawables for each index. */
    private static InkRenderer level(int[][] strokes) {
        // The header is five little-endian ints (20 bytes), followed by one 20-byte record per
        // stroke holding its index, its colour and three floats. Going by the layout
        // opensAPhotoLevel builds, the first int is the length of a leading block (zero, so
        // nothing follows it) and the fifth is the stroke count.
        ByteBuffer body = ByteBuffer.allocate(20 + strokes.length * 20).order(ByteOrder.LITTLE_ENDIAN);
        body.putInt(0).putInt(0).putInt(0).putInt(0).putInt(strokes.length);
        for (int[] stroke : strokes) {
            // Each record carries the caller's index and colour, then 100, 0 and 0 in its three
            // float fields, the same for every stroke.
            body.putInt(stroke[0]).putInt(stroke[1]).putFloat(100).putFloat(0).putFloat(0);
        }
        InkRenderer game = new InkRenderer(CatalogEntry.getOrCreate("101", 1));
        // Only the fields these rules read are set; the renderer is never loaded the normal way,
        // so everything else it holds stays unset.
        game.inkData = new InkData(body);
        // There is one plain ShapeDrawable per stroke, in stroke order, so a test reads back the
        // paint colour a rule wrote for stroke i at index i.
        game.strokeDrawables = new ArrayList<>();
        for (int i = 0; i < strokes.length; i++) {
            game.strokeDrawables.add(new ShapeDrawable());
        }
        // The level starts with nothing filled; tests mark cells as filled by adding their indices
        // here.
        game.lockedIndices = new ArrayList<>();
        return game;
    }

    @Test
    public void svgShapesTakeTheirFillsAndNestedTransformsChildFirst() throws Exception {
        // Bounds are worked out child first. The 10x10 rect is scaled by 2 to 0..20, then the
        // group's translate moves it to x 50..70. The circle's box of 0..10 is scaled by 2 and
        // shifted by 30 to y 30..50, then moved to x 50..70. The polygon spans 10..30 by 60..80
        // and the ellipse spans 80±10 by 80±5. The unknown element adds nothing, so five shapes
        // result.
        String svg = "<svg viewBox=\"0 0 100 100\">"
                + "<rect x=\"0\" y=\"0\" width=\"100\" height=\"100\" fill=\"#000\"/>"
                + "<g transform=\"translate(50 0)\" fill=\"#f80\">"
                + "<rect width=\"10\" height=\"10\" transform=\"matrix(2 0 0 2 0 0)\"/>"
                + "<g transform=\"matrix(2 0 0 2 0 30)\"><circle cx=\"5\" cy=\"5\" r=\"5\" fill=\"#fafafa\"/></g>"
                + "</g>"
                + "<unknown/><polygon points=\"10,60 30,60 30,80\" fill=\"#123\"/>"
                + "<ellipse cx=\"80\" cy=\"80\" rx=\"10\" ry=\"5\" fill=\"none\"/></svg>";
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(svg))).getDocumentElement();
        InkRenderer game = new InkRenderer(CatalogEntry.getOrCreate("101", 1));
        game.bounds = new RectF(0, 0, 100, 100);
        game.strokeDrawables = new ArrayList<>();
        game.pathList = new ArrayList();
        game.boundsList = new ArrayList<>();

        // The walk starts at the root's first child and returns how many shapes it added, filling
        // the renderer's drawable and bounds lists in document order.
        assertEquals(5, new GameViewModel().parseSvgNodes(root.getFirstChild(), null, game, null, 0));

        assertEquals(5, game.strokeDrawables.size());
        assertNotNull(game.outlineDrawable); // the black shape over the whole picture is its background
        List<RectF> expected = Arrays.asList(new RectF(0, 0, 100, 100), new RectF(50, 0, 70, 20),
                new RectF(50, 30, 70, 50), new RectF(10, 60, 30, 80), new RectF(70, 75, 90, 85));
        // The expected fills are the rect's #000, then #f80 inherited from the group by the
        // unfilled rect, then #fafafa coming out as pure white, then #123 expanded to 0xff112233,
        // and finally none as fully transparent white.
        List<Integer> colors = Arrays.asList(Color.BLACK, 0xffff8800, Color.WHITE, 0xff112233, Color.argb(0, 255, 255, 255));
        for (int i = 0; i < 5; i++) {
            assertEquals("bounds of shape " + i, expected.get(i), game.boundsList.get(i));
            assertEquals("fill of shape " + i, (int) colors.get(i), game.strokeDrawables.get(i).getPaint().getColor());
        }
    }

    @Test
    public void photoColoursAreReducedToNearbyClustersTheSameWayEachTime() {
        // 30 colours in three tight groups: reds, greens and blues
        int[][] strokes = new int[30][];
        for (int i = 0; i < 30; i++) {
            // i / 3 steps the shade through 200, 205, up to 245, and i % 3 picks the channel. So
            // stroke 0 is (200,10,10), stroke 1 is (10,200,10) and stroke 4 is (10,205,10), and
            // all 30 colours differ.
            int shade = 200 + i / 3 * 5, group = i % 3;
            strokes[i] = new int[]{i, Color.rgb(group == 0 ? shade : 10, group == 1 ? shade : 10, group == 2 ? shade : 10)};
        }
        InkRenderer game = level(strokes);
        // This asks for at most 25 colours out of 30 distinct ones, so some strokes must merge. A
        // second renderer built from the same strokes is reduced too, to show the result is the
        // same on every run.
        game.quantizeColors(25);
        InkRenderer again = level(strokes);
        again.quantizeColors(25);

        HashSet<Integer> palette = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            int color = game.inkData.strokeMap.strokes.get(i).color;
            palette.add(color);
            int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
            // channels[i % 3] is the stroke's own channel and channels[(i + 1) % 3] is another
            // one. A merged colour must stay above 190 in the first and below 30 in the second, so
            // no cluster mixes two groups.
            assertTrue("stroke " + i + " keeps its hue", channels[i % 3] > 190 && channels[(i + 1) % 3] < 30);
            // The stroke data and its drawable's paint must change together.
            assertEquals(color, game.strokeDrawables.get(i).getPaint().getColor());
            assertEquals(color, again.inkData.strokeMap.strokes.get(i).color);
        }
        // There must be at least one colour per group and no more than the 25 asked for.
        assertTrue(palette.size() >= 3 && palette.size() <= 25);

        // fewer colours than clusters: nothing changes
        InkRenderer small = level(new int[][]{{0, Color.RED}, {1, Color.BLUE}});
        small.quantizeColors(25);
        assertEquals(Color.RED, small.inkData.strokeMap.strokes.get(0).color);
    }

    @Test
    public void completionCountsFilledCellsAndSkipsTooSmallOnes() {
        int a = Color.RED, b = Color.BLUE;
        InkRenderer game = level(new int[][]{{0, a}, {1, a}, {2, b}, {3, b}});
        // With stroke 3 flagged, red has two countable cells (0 and 1) and blue has one (2), three
        // in all.
        game.highlightFlags = new ArrayList<>(Arrays.asList(false, false, false, true)); // stroke 3 is too small
        GameViewModel model = new GameViewModel();
        model.game = game;
        assertEquals(0f, model.getCompletionRatio(a), 0f);

        game.lockedIndices.add(0);
        // Filling one of red's two cells gives 0.5, and the locked fraction is 1 of the 3
        // countable cells.
        assertEquals(.5f, model.getCompletionRatio(a), 0f);
        assertFalse(model.isColorComplete(a));
        assertEquals(1 / 3f, game.getLockedFraction(), 1e-6f);
        assertEquals(0f, model.getCompletionRatio(Color.GREEN), 0f); // no such colour

        game.lockedIndices.addAll(Arrays.asList(1, 2));
        // Blue's only countable cell is 2, so its ratio is 1.0, and allMarked holds even though
        // stroke 3 was never filled.
        assertEquals(1f, model.getCompletionRatio(b), 0f);
        assertTrue(model.isColorComplete(b));
        assertTrue(game.allMarked());
        assertEquals(1f, game.getLockedFraction(), 0f);
    }

    @Test
    public void onlyALevelFileEndingWithTheMd5OfItsBodyVerifies() throws Exception {
        File dir = new File(files, "coloringData");
        dir.mkdirs();
        // The sample level from the stub CDN data serves as a correctly signed file.
        byte[] level = Files.readAllBytes(new File("stubs/cdn/data/102.ink").toPath());
        Files.write(new File(dir, "102.ink").toPath(), level);
        assertTrue(GameCatalog.getInstance().verifyPack("102"));

        // Flipping one bit of the body must break the match with the trailing digest.
        level[10] ^= 1;
        Files.write(new File(dir, "102.ink").toPath(), level);
        assertFalse(GameCatalog.getInstance().verifyPack("102"));
        // A 16-byte file is no longer than an MD5 digest, so no body is left to match it.
        Files.write(new File(dir, "102.ink").toPath(), Arrays.copyOf(level, 16));
        assertFalse(GameCatalog.getInstance().verifyPack("102"));
        assertFalse(GameCatalog.getInstance().verifyPack("l2")); // not on disk
    }

    @Test
    public void theSaveFileRoundTripsAndAStaleOneIsIgnored() throws Exception {
        TestHost.startCdn();
        TestHost.startProviders();
        // The level is played through the real screen, and the back button below is what writes
        // save/101 and save/101.ts.
        GameScreenTest.downloaded(files, "101");
        GameActivity activity = GameScreenTest.open("101");
        GameScreenTest.tapCell(activity, 1);
        GameScreenTest.tapCell(activity, 4);
        activity.findViewById(com.cynetro.repaint.R.id.backButton).performClick();

        // byte 3, stroke count + 1, then each filled stroke + 1; the .ts ends with the progress
        ByteBuffer save = ByteBuffer.wrap(Files.readAllBytes(new File(files, "save/101").toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The file is 1 byte plus the count int plus two stroke ints, 13 bytes in all. The count
        // reads 6 for the level's 5 strokes, and tapped strokes 1 and 4 are stored as 2 and 5.
        // Their order is not fixed, so they are compared as sets.
        assertEquals(13, save.limit());
        assertEquals(3, save.get());
        assertEquals(6, save.getInt());
        assertEquals(new HashSet<>(Arrays.asList(2, 5)), new HashSet<>(Arrays.asList(save.getInt(), save.getInt())));
        ByteBuffer ts = ByteBuffer.wrap(Files.readAllBytes(new File(files, "save/101.ts").toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 6 of the .ts file holds the progress float, and two filled cells at 0.25 each
        // give 0.5.
        assertEquals(.5f, ts.getFloat(6), 0f);
        assertEquals(new HashSet<>(Arrays.asList(1, 4)), new HashSet<>(GameScreenTest.open("101").viewModel.game.lockedIndices));

        // a save for another stroke count, or naming a stroke the level lacks, restores nothing
        for (int[] stale : new int[][]{{7, 2}, {6, 9}}) {
            // This uses the same 9-byte layout as a real save with one filled stroke.
            ByteBuffer bytes = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3).putInt(stale[0]).putInt(stale[1]);
            Files.write(new File(files, "save/101").toPath(), bytes.array());
            assertEquals(Collections.emptyList(), GameScreenTest.open("101").viewModel.game.lockedIndices);
        }
    }
}
