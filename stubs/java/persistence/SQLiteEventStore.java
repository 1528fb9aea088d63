// Stand-in for datatransport's SQLiteEventStore: an in-memory database with the tables that the
// event-store bodies in com.applovin.exoplayer2.a.m_2 write and read; dropped events are logged.
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import encoding.Encoding;
import metrics.LogEventDropped;
import runtime.TransportContext;

public final class SQLiteEventStore {
    public static final Encoding PROTOBUF_ENCODING = new Encoding("proto");

    public final Config config = new Config();

    private SQLiteDatabase db;

    public synchronized SQLiteDatabase getDb() {
        if (db == null) {
            // The database is in memory, so stored events are lost with the process; datatransport
            // keeps them in a database file.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                    + " priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL, extras TEXT)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL,"
                    + " transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL,"
                    + " payload_encoding TEXT, code INTEGER, num_attempts INTEGER NOT NULL, inline BOOLEAN NOT NULL,"
                    + " payload BLOB NOT NULL)");
            db.execSQL("CREATE TABLE event_payloads (event_id INTEGER NOT NULL, sequence_num INTEGER NOT NULL,"
                    + " bytes BLOB NOT NULL)");
            db.execSQL("CREATE TABLE event_metadata (event_id INTEGER NOT NULL, name TEXT NOT NULL,"
                    + " value TEXT NOT NULL)");
        }
        return db;
    }

    public void recordLogEventDropped(long count, LogEventDropped.Reason reason, String transportName) {
        // Only logged, where datatransport adds the count to its log_event_dropped table for
        // client health metrics.
        Log.d("SQLiteEventStore", "dropped " + count + " " + transportName + " event(s): " + reason);
    }

    public static Long getTransportContextId(SQLiteDatabase db, TransportContext transportContext) {
        Cursor cursor = db.query("transport_contexts", new String[]{"_id"}, "backend_name = ? and priority = ?",
                new String[]{transportContext.getBackendName(), String.valueOf(transportContext.getPriority())},
                null, null, null);
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static Object tryWithCursor(Cursor cursor, Function function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public interface Function {
        Object apply(Object input);
    }

    /** Storage limits. */
    public static final class Config {
        public long getMaxStorageSizeInBytes() {
            return 10L * 1024 * 1024;
        }

        public int getMaxBlobByteSizePerRow() {
            return 80 * 1024;
        }
    }
}
