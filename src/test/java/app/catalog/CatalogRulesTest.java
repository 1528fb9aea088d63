/*
 * Checks how the catalog parses entry names, loads data.txt into day lists and sections, verifies
 * level files, and how the download manager reports status. Every test starts from a fresh
 * process, so the GameCatalog singleton and the entry registry carry nothing over from earlier
 * tests. Input files are written straight into the catalog's directories before the catalog is
 * asked to read them. The download tests point the manager at the local CDN and collect every
 * status callback as a key:status string.
 */
package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.download.AssetType;
import app.download.DownloadManager;

import com.cynetro.ink.TestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PreferenceStore;

/** Issue 4: the catalog rules under the Library tab (data.txt, level files, download status). */
@RunWith(RobolectricTestRunner.class)
public class CatalogRulesTest {
    private GameCatalog catalog;

    @Before
    public void setUp() throws Exception {
        // A fresh process must come before getInstance so the singleton is rebuilt with empty
        // state.
        TestHost.newProcess();
        catalog = GameCatalog.getInstance();
    }

    private static List<String> names(int section) {
        List<String> names = new ArrayList<>();
        // Reads one section of the current singleton; section 0 is the "All" list.
        for (Object level : ((PackSection) GameCatalog.getInstance().sections.get(section)).levels) names.add(((CatalogEntry) level).name);
        return names;
    }

    @Test
    public void entryMarkersAndCategories() {
        // The trailing markers clear enabled, set strict and optional, and give a limit of 5; a
        // numeric name lands in category 1.
        CatalogEntry marked = GameCatalog.parseEntry("12+#?(5)", true);
        assertEquals("12", marked.name);
        assertFalse(marked.enabled);
        assertTrue(marked.strict);
        assertTrue(marked.optional);
        assertEquals(5, marked.limit);
        assertEquals(1, marked.category);
        // a plain name: free, limit 10; a lookup without updating keeps the registered markers
        CatalogEntry plain = GameCatalog.parseEntry("l3", true);
        assertTrue(plain.enabled && !plain.strict && !plain.optional);
        assertEquals(10, plain.limit);
        // With updating off, the registered "12" comes back as the same object with its markers
        // untouched, rather than a fresh default entry.
        assertSame(marked, GameCatalog.parseEntry("12", false));
        assertFalse(marked.enabled);
        // Markers with no name before them yield null.
        assertNull(GameCatalog.parseEntry("+(3)", true));

        // Category follows the name's start. A number and c1 share 1, l1 through x1 step from 2 to
        // 10, and an empty name falls into 10 with x1.
        String[] first = {"7", "c1", "l1", "p1", "s1", "b1", "t1", "o1", "m1", "a1", "x1", ""};
        int[] category = {1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 10};
        // The failing name is passed as the assertion message.
        for (int i = 0; i < first.length; i++) assertEquals(first[i], category[i], GameCatalog.categoryOf(first[i]));
    }

    @Test
    public void loadCatalogDaysRangesAndMarkers() throws Exception {
        // With no data.txt yet, loading fails.
        assertFalse("no data.txt", catalog.loadCatalog());
        // "#day:" lines list the levels of each day. Each other line is a section label followed
        // by levels, optionally with a [from-to] day range. The "!" line sets the markers of an
        // entry already named.
        Files.write(new File(catalog.filesDir, "data.txt").toPath(), ("#3:101,l1\n#5:102\n#7:103\n"
                + "new\nShapes,101,102,103,p1\nOld,[1-4],104\nNow,[2-6],106\nSoon,[6-],105\nBad,[6-2],107\nPixel Art,108\n"
                + "!102+#(4)\n").getBytes(StandardCharsets.UTF_8));
        // The file alone is not enough; loading fails until a current day is known.
        assertFalse("no day known yet", catalog.loadCatalog());

        PreferenceStore.putInt(5, "lastSavedDay"); // the last server day, used while no server time is known
        assertTrue(catalog.loadCatalog());
        assertEquals(5, catalog.currentDay);
        assertEquals(List.of(3, 5), catalog.dayNumbers);
        // Old ended at day 4, Soon starts at 6 and Bad's range runs backwards, so of the ranged
        // sections only Now is shown.
        assertEquals(3, catalog.sectionCount());
        assertEquals(List.of("All", "Shapes", "Now"), List.of(catalog.sectionLabel(0), catalog.sectionLabel(1), catalog.sectionLabel(2)));
        // "new" takes the day lines newest first; 103 waits for day 7, p1 (category 3) is never listed
        assertEquals(List.of("102", "101", "l1"), names(0));
        assertEquals(List.of("102", "101"), names(1));
        assertEquals(List.of("106"), names(2));
        // the "!" line sets the markers of the listed entry
        CatalogEntry locked = (CatalogEntry) CatalogEntry.registry.get("102");
        // The "!102+#(4)" line rewrote the registered 102: disabled, strict, limit 4.
        assertFalse(locked.enabled);
        assertTrue(locked.strict);
        assertEquals(4, locked.limit);
        assertTrue(((CatalogEntry) CatalogEntry.registry.get("101")).enabled);
    }

    @Test
    public void loadCatalogWithNoDayUpToToday() throws Exception {
        // The only day line is later than today.
        Files.write(new File(catalog.filesDir, "data.txt").toPath(), "#7:103\nShapes,101,103\n".getBytes(StandardCharsets.UTF_8));
        PreferenceStore.putInt(5, "lastSavedDay");
        assertTrue(catalog.loadCatalog());
        // No day is at or before today, so the day list is empty; All still holds 101, while 103,
        // listed for day 7, is left out.
        assertEquals(List.of(), catalog.dayNumbers);
        assertEquals(List.of("101"), names(0));
    }

    @Test
    public void verifyPackChecksTheMd5Trailer() throws Exception {
        // A valid level file from the CDN fixtures, which the test name says ends in an MD5
        // trailer over its contents.
        byte[] level = Files.readAllBytes(new File("stubs/cdn/data/101.ink").toPath());
        Files.write(new File(catalog.coloringDataDir, "good.ink").toPath(), level);
        // Flipping one bit in the body makes the stored digest stop matching.
        level[10] ^= 1;
        Files.write(new File(catalog.coloringDataDir, "bad.ink").toPath(), level);
        Files.write(new File(catalog.coloringDataDir, "short.ink").toPath(), new byte[32]);
        assertTrue(catalog.verifyPack("good"));
        assertFalse(catalog.verifyPack("bad"));
        assertFalse(catalog.verifyPack("short"));
        // A missing file returns false rather than throwing.
        assertFalse(catalog.verifyPack("missing"));
    }

    @Test
    public void downloadStatusChanges() throws Exception {
        TestHost.startCdn();
        DownloadManager downloads = DownloadManager.getInstance();
        // Points the manager at the local CDN's port instead of its own root.
        downloads.cdnRoot = "http://127.0.0.1:" + TestHost.CDN_PORT + "/";
        // Copy-on-write because the callbacks and the test thread both touch the list.
        List<String> seen = new CopyOnWriteArrayList<>();
        downloads.register(this, spec -> seen.add(spec.key + ":" + spec.status));

        // 2 while it runs, then 3 when done; a done one is not fetched again
        downloads.startDownload("101", AssetType.Thumb);
        TestHost.await(() -> seen.contains("101:3"));
        assertEquals(List.of("101:2", "101:3"), seen);
        assertTrue(new File(catalog.thumbDownloadDir, "101.png").exists());
        // A second start for a finished key reports nothing, so the list stays at two.
        downloads.startDownload("101", AssetType.Thumb);
        assertEquals(2, seen.size());

        // 4 when the CDN has no such file; a failed one is tried again
        downloads.startDownload("nope", AssetType.Thumb);
        TestHost.await(() -> seen.contains("nope:4"));
        // A failed key is fetched again, so a second 4 appears after the first.
        downloads.startDownload("nope", AssetType.Thumb);
        TestHost.await(() -> seen.lastIndexOf("nope:4") > seen.indexOf("nope:4"));

        // a day pack (fetched as l1 is missing): its levels are done once it unzips
        seen.clear();
        // Day 1's level list tells the manager which thumbnails the pack holds. Each is reported
        // done as it unpacks, before the pack itself reports 3, and an .ok marker is left beside
        // the zip.
        catalog.dayLevels.put(1, List.of("101", "l1"));
        downloads.startDownload("1", AssetType.ThumbPack);
        TestHost.await(() -> seen.contains("1:3"));
        assertEquals(List.of("1:2", "101:3", "l1:3", "1:3"), seen);
        assertTrue(new File(catalog.thumbDownloadDir, "l1.png").exists());
        assertTrue(new File(catalog.packsDir, "1.zip.ok").exists());
    }

    @Test
    public void aFailedDownloadKeepsTheStoredFile() throws Exception {
        TestHost.startCdn();
        DownloadManager downloads = DownloadManager.getInstance();
        downloads.cdnRoot = "http://127.0.0.1:" + TestHost.CDN_PORT + "/";
        // A 3-byte thumbnail stored earlier under the same key must keep its length after the
        // fetch fails, so a failure neither truncates nor replaces it.
        File stored = new File(catalog.thumbDownloadDir, "nope.png");
        Files.write(stored.toPath(), new byte[]{1, 2, 3});
        List<String> seen = new CopyOnWriteArrayList<>();
        downloads.register(this, spec -> seen.add(spec.key + ":" + spec.status));
        downloads.startDownload("nope", AssetType.Thumb);
        TestHost.await(() -> seen.contains("nope:4"));
        assertEquals(3, stored.length());
    }
}
