/*
 * Saves crash-report events as files and lists report files that are waiting to be processed.
 * persistEvent encodes one SessionEvent as JSON text and writes it to its own numbered file in the
 * session directory. It then trims that directory to the per-session event limit from settings.
 * Event numbers come from one counter shared by all sessions of this store. readFile and writeFile
 * read or replace a whole file as UTF-8 text.
 */
package app.crashlog;

import android.util.Log;

import filters.EventFileFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import model.SessionEvent;

import serialization.ReportJsonTransform;

import settings.SettingsController;

import sorting.FileComparator;

public final class CrashEventStore {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final int MAX_OPEN_SESSIONS = 15;
    public static final ReportJsonTransform transformer = new ReportJsonTransform();
    public final FileStore fileStore;
    public final SettingsController cacheSettings;
    /**
     * Atomic and per instance, so concurrent persistEvent calls get distinct event numbers; it
     * restarts at 0 for each new store.
     */
    public final AtomicInteger eventCounter = new AtomicInteger(0);
    public static final FileComparator FILE_COMPARATOR = new FileComparator(3);
    public static final SessionComparator SESSION_COMPARATOR = new SessionComparator();

    public CrashEventStore(FileStore fileStore, SettingsController cacheSettings) {
        this.fileStore = fileStore;
        this.cacheSettings = cacheSettings;
    }

    public static void deleteFiles(List<File> list) {
        for (File file : list) file.delete();
    }

    /**
     * Reads the whole file into memory in 8 KB chunks, then decodes it as UTF-8.
     */
    public static String readFile(File file) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (FileInputStream fis = new FileInputStream(file)) {
            while ((n = fis.read(buf)) > 0) baos.write(buf, 0, n);
        }
        return new String(baos.toByteArray(), UTF8);
    }

    /**
     * FileOutputStream truncates an existing file, so this replaces its contents.
     */
    public static void writeFile(File file, String data) throws IOException {
        try (OutputStreamWriter fileWriter = new OutputStreamWriter(new FileOutputStream(file), UTF8)) {
            fileWriter.write(data);
        }
    }

    // Lists the report files: the first two directories sorted together, then the third one sorted on its own.
    public final ArrayList<File> listPendingFiles() {
        final ArrayList<File> wList = new ArrayList<>();
        wList.addAll(FileStore.asList(fileStore.reportsDir.listFiles()));
        wList.addAll(FileStore.asList(fileStore.secondaryReportsDir.listFiles()));
        final FileComparator comparator = FILE_COMPARATOR;
        Collections.sort(wList, comparator);
        final List<File> nonFatalList = FileStore.asList(fileStore.deferredReportsDir.listFiles());
        Collections.sort(nonFatalList, comparator);
        wList.addAll(nonFatalList);
        return wList;
    }

    // Given an event, written in session's events file.
    public final void persistEvent(SessionEvent event, String sessionId, boolean eventIsFatal) {
        // The limit is read before the write, so the new event counts toward it during trimming.
        final int maxEvents = cacheSettings.settingsRef.get().getSessionSettings().maxEventsPerSession;

        StringWriter writer = new StringWriter();
        try {
            ReportJsonTransform.ENCODER.encode(event, writer);
        } catch (IOException ignored) {
            // writing to a StringWriter does not fail
        }
        String eventData = writer.toString();
        // Example: number 42 becomes event0000000042, or event0000000042_ when the event is fatal;
        // ten-digit zero padding keeps name order equal to number order below ten billion.
        final int eventNumber = eventCounter.getAndIncrement();
        String eventFileName =
                "event" + String.format(Locale.US, "%010d", eventNumber) + (eventIsFatal ? "_" : "");
        // A failed write is only logged; the trimming below still runs.
        try {
            writeFile(fileStore.getSessionFile(sessionId, eventFileName), eventData);
        } catch (IOException ex) {
            Log.w("FirebaseCrashlytics", "Could not persist event for session " + sessionId, ex);
        }
        final EventFileFilter filter = new EventFileFilter(2);
        final File sessionDir = new File(fileStore.sessionsDir, sessionId);
        // mkdirs makes sure the directory exists before listFiles reads it.
        sessionDir.mkdirs();
        final List<File> files = FileStore.asList(sessionDir.listFiles(filter));
        Collections.sort(files, new FileNameComparator(2));
        // Deletes files from the front of the sorted list until at most maxEvents remain; with
        // maxEvents 64 and 66 files, the first two are removed, and a limit of 0 or less removes
        // every file.
        int remaining = files.size();
        for (final File file : files) {
            if (remaining <= maxEvents) {
                break;
            }
            FileStore.deleteFile(file);
            remaining--;
        }
    }
}
