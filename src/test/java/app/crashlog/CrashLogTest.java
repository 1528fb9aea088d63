/*
 * Runs the crash event store against a temporary folder. It checks how many event files one
 * session keeps, how pending reports from three folders are ordered, and the static read, write
 * and delete helpers. It also checks the trace trimmer chain's rules and fallback, and the text of
 * two review errors. The store reads its limit through a SettingsController reference, so a change
 * takes effect at the next write.
 */
package app.crashlog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.trace.StackTraceTrimmerChain;
import app.trace.TraceTrimmer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.SessionEvent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import playservice.ReviewError;

import settings.Settings;
import settings.SettingsController;

/** The crash log store, stack-trace trimming and the review error messages. */
public class CrashLogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storeKeepsNewestEventsUpToLimitAndReadsThemBack() throws Exception {
        FileStore files = new FileStore(tmp.getRoot());
        // Settings(3) gives the store a limit of three events per session.
        CrashEventStore store = new CrashEventStore(files, new SettingsController(new Settings(3)));
        for (int i = 0; i < 5; i++) {
            // Quotes and a newline in the log test the JSON round trip. Only the fifth event is
            // flagged, and that shows as the trailing underscore on its file name.
            store.persistEvent(new SessionEvent(1000 + i, "crash", "line \"" + i + "\"\n"), "s1", i == 4);
        }
        File dir = new File(files.sessionsDir, "s1");
        String[] names = dir.list();
        Arrays.sort(names);
        // Names carry a zero-padded sequence number, so a name sort is an age sort; events 0 and 1
        // were pruned to keep the newest three.
        assertArrayEquals(new String[]{"event0000000002", "event0000000003", "event0000000004_"}, names);
        JSONObject last = new JSONObject(CrashEventStore.readFile(new File(dir, names[2])));
        assertEquals(1004, last.getLong("timestamp"));
        assertEquals("line \"4\"\n", last.getString("log"));

        // A smaller limit set later applies at the next write.
        ((SettingsController) store.cacheSettings).settingsRef.set(new Settings(1));
        store.persistEvent(new SessionEvent(2000, "crash", "x"), "s1", false);
        // With the limit at 1, writing event 5 prunes everything else, and its name has no
        // underscore because its flag was false.
        assertArrayEquals(new String[]{"event0000000005"}, dir.list());
    }

    @Test
    public void pendingReportsListedNewestFirstThenDeferred() throws Exception {
        FileStore files = new FileStore(tmp.getRoot());
        CrashEventStore.writeFile(new File(files.reportsDir, "r1"), "a");
        CrashEventStore.writeFile(new File(files.secondaryReportsDir, "r3"), "b");
        CrashEventStore.writeFile(new File(files.deferredReportsDir, "r2"), "c");
        CrashEventStore.writeFile(new File(files.deferredReportsDir, "r4"), "d");
        List<String> names = new ArrayList<>();
        List<File> pending = new CrashEventStore(files, new SettingsController(new Settings(8))).listPendingFiles();
        for (File f : pending) names.add(f.getName());
        // The secondary folder's r3 comes before r1, then the deferred files follow, with r4,
        // written last, ahead of r2: newest first within each group.
        assertEquals(Arrays.asList("r3", "r1", "r4", "r2"), names);
        assertEquals("b", CrashEventStore.readFile(pending.get(0)));
        CrashEventStore.deleteFiles(pending);
        // Only the two checked folders are counted, and both end empty.
        assertEquals(0, files.reportsDir.list().length + files.deferredReportsDir.list().length);
    }

    private static StackTraceElement[] trace(int n) {
        StackTraceElement[] t = new StackTraceElement[n];
        // Each frame's method name carries its index, and the tests compare frames by identity.
        for (int i = 0; i < n; i++) t[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        return t;
    }

    @Test
    public void deepTracesTrimmedToFirstAndLastFrames() {
        StackTraceElement[] shortTrace = trace(1024);
        // Exactly 1024 frames is short enough, so the same array comes back untouched.
        assertSame(shortTrace, new StackTraceTrimmerChain().trim(shortTrace));
        // No rule gets under 1024: the fallback keeps the first 512 and the last 512 frames.
        StackTraceElement[] deep = trace(3000);
        TraceTrimmer dropOne = t -> Arrays.copyOf(t, t.length - 1);
        // dropOne leaves 2999 frames, still over 1024, so the fallback runs on that output. It
        // keeps frames 0 to 511 and the last 512 of the 2999, which are original indices 2487 to
        // 2998.
        StackTraceElement[] out = new StackTraceTrimmerChain(dropOne).trim(deep);
        assertEquals(1024, out.length);
        assertSame(deep[511], out[511]);
        assertSame(deep[3000 - 512 - 1], out[512]);
        assertSame(deep[2998], out[1023]);
        // The first rule that gets the trace short enough wins, and later rules don't run.
        TraceTrimmer firstTen = t -> Arrays.copyOf(t, 10);
        TraceTrimmer never = t -> { throw new AssertionError(); };
        // firstTen brings the trace to 10, so the chain stops there and never is not called.
        assertEquals(10, new StackTraceTrimmerChain(dropOne, firstTen, never).trim(deep).length);
    }

    @Test
    public void reviewErrorsNameTheirCause() {
        // The message puts the code in parentheses before the cause text; the second constructor
        // argument does not appear in it.
        assertEquals("Review Error(-1): The Play Store app is either not installed or not the official version.",
                new ReviewError(-1, 0).getMessage());
        assertEquals("Review Error(-2): Call first requestReviewFlow to get the ReviewInfo.",
                new ReviewError(-2, 0).getMessage());
    }
}
