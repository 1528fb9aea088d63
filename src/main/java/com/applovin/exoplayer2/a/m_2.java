/*
 * m_2 bundles three callback roles behind a kind number and three untyped slots, c, d and e, which
 * each body casts to its own types. As an SQLiteEventStore.Function it stores one event (default
 * kind), runs a cleanup statement block over the database (kind 3), or turns an events cursor into
 * persisted events (kind 4). As a critical section it persists an event through a scheduler and
 * then schedules work for it. As a listener it forwards to a static method on a_2 chosen by kind.
 * The caller must pass objects of the types the selected body casts to, or a ClassCastException
 * follows.
 */
package com.applovin.exoplayer2.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import callbacks.EventStoreFunction;

import com.applovin.exoplayer2.h.j;

import encoding.Encoding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import metrics.LogEventDropped;
import persistence.AutoValue_PersistedEvent;
import persistence.SQLiteEventStore;
import priority.PriorityMapping;
import runtime.AutoValue_EventInternal;
import runtime.EncodedPayload;
import runtime.EventInternal;
import runtime.TransportContext;
import scheduling.DefaultScheduler;
import synchronization.SynchronizationGuard;

public final class m_2 implements
        com.applovin.exoplayer2.l.p_2.a_2, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function {
    // Selects which callback body runs.
    public final int a;
    /**
     * The meaning of these slots depends on which body runs: for the store bodies c is the
     * SQLiteEventStore, for execute it is the DefaultScheduler, and for invoke it is a b_2.a_2.
     */
    public final Object c;
    public final Object d;
    public final Object e;

    /**
     * Slots are stored as given with no type check, so a mismatch shows up only as a
     * ClassCastException when a body casts them.
     */
    public m_2(final Object storage, final Object input, final Object extra, final int kind) {
        this.a = kind;
        this.c = storage;
        this.d = input;
        this.e = extra;
    }

    @Override
    public final Object apply(final Object o) {
        // This boxed zero is reused for next_request_ms and num_attempts, so new contexts and
        // events start at zero.
        Integer zero = 0;
        // Kinds 3 and 4 have their own bodies; every other kind, including 0, stores one event.
        switch (a) {
            default: {
                final SQLiteEventStore store = (SQLiteEventStore) c;
                final EventInternal event = (EventInternal) d;
                final TransportContext backend = (TransportContext) e;
                final SQLiteDatabase db = (SQLiteDatabase) o;

                // Database size is page_size times page_count. For example, 4096-byte pages times
                // 2500 pages gives 10,240,000 bytes, which counts as full against a
                // 10,000,000-byte limit.
                long pageCount = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                Long result;
                if (store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                        >= store.config.getMaxStorageSizeInBytes()) {
                    // A full store records one CACHE_FULL drop for the event's transport name and
                    // returns -1 instead of a row id, writing nothing.
                    store.recordLogEventDropped(1L, LogEventDropped.Reason.CACHE_FULL, event.getTransportName());
                    result = -1L;
                } else {
                    // The row for this backend is reused when one exists. Otherwise a row is
                    // inserted with the backend's priority as an int and next_request_ms 0; the
                    // extras are added as Base64 with flags 0 only when they are non-null.
                    Long existingId = SQLiteEventStore.getTransportContextId(db, backend);
                    long contextId;
                    if (existingId == null) {
                        ContentValues values = new ContentValues();
                        values.put("backend_name", backend.getBackendName());
                        values.put("priority", Integer.valueOf(PriorityMapping.toInt(backend.getPriority())));
                        values.put("next_request_ms", zero);
                        if (backend.getExtras() != null) {
                            values.put("extras", Base64.encodeToString(backend.getExtras(), 0));
                        }
                        contextId = db.insert("transport_contexts", null, values);
                    } else {
                        contextId = existingId;
                    }
                    // Payloads up to the per-row limit are stored inline, so a length equal to the
                    // limit still counts as inline. With limit 100, length 100 is inline and
                    // length 101 is chunked.
                    int threshold = store.config.getMaxBlobByteSizePerRow();
                    byte[] payload = event.getEncodedPayload().bytes;
                    boolean inlineEvent;
                    if (payload.length <= threshold) {
                        inlineEvent = true;
                    } else {
                        inlineEvent = false;
                    }
                    ContentValues values = new ContentValues();
                    values.put("context_id", Long.valueOf(contextId));
                    values.put("transport_name", event.getTransportName());
                    values.put("timestamp_ms", Long.valueOf(event.getEventMillis()));
                    values.put("uptime_ms", Long.valueOf(event.getUptimeMillis()));
                    values.put("payload_encoding", event.getEncodedPayload().encoding.name);
                    values.put("code", event.getCode());
                    values.put("num_attempts", zero);
                    values.put("inline", Boolean.valueOf(inlineEvent));
                    // A chunked event keeps an empty payload in its events row; its bytes go to
                    // event_payloads instead.
                    values.put("payload", inlineEvent ? payload : new byte[0]);
                    // The new row id links the chunk and metadata rows written below to this
                    // event, and it becomes the returned result.
                    final long eventId = db.insert("events", null, values);
                    if (!inlineEvent) {
                        // Payloads larger than one row are split into numbered chunks.
                        int count = (int) Math.ceil(((double) payload.length) / ((double) threshold));
                        int sequenceNum = 1;
                        for (; sequenceNum <= count; sequenceNum++) {
                            // Chunk n covers bytes [(n-1)*limit, min(n*limit, length)). With limit
                            // 100 and 250 bytes there are 3 chunks (0-100, 100-200, 200-250),
                            // numbered 1 to 3 so they can be read back in order.
                            byte[] collected = Arrays.copyOfRange(payload, (sequenceNum - 1) * threshold,
                                    Math.min(sequenceNum * threshold, payload.length));
                            ContentValues payloadRow = new ContentValues();
                            payloadRow.put("event_id", Long.valueOf(eventId));
                            payloadRow.put("sequence_num", Integer.valueOf(sequenceNum));
                            payloadRow.put("bytes", collected);
                            db.insert("event_payloads", null, payloadRow);
                        }
                    }
                    // Each auto-metadata entry becomes one event_metadata row keyed by the event
                    // id; keys and values are cast to String.
                    for (Map.Entry tag : Collections.unmodifiableMap(event.getAutoMetadata()).entrySet()) {
                        ContentValues tagValues = new ContentValues();
                        tagValues.put("event_id", Long.valueOf(eventId));
                        tagValues.put("name", (String) tag.getKey());
                        tagValues.put("value", (String) tag.getValue());
                        db.insert("event_metadata", null, tagValues);
                    }
                    result = eventId;
                }
                return result;
            }
            // Runs statement d, then feeds the rows of query e to EventStoreFunction kind 6, then
            // deletes events with 16 or more attempts. The query runs before the delete, so it
            // still sees those rows. Returns null.
            case 3: {
                final SQLiteEventStore store = (SQLiteEventStore) c;
                final String block = (String) d;
                final String rawQuery = (String) e;
                SQLiteDatabase it = (SQLiteDatabase) o;
                it.compileStatement(block).execute();
                SQLiteEventStore.tryWithCursor(it.rawQuery(rawQuery, null), new EventStoreFunction(store, 6));
                it.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }

            // Reads each row of cursor o into a persisted event and appends it to list d with
            // backend e. It returns null, so the caller reads the list. Columns: 0 id, 1 transport
            // name, 2 timestamp, 3 uptime, 4 encoding name, 5 inline payload, 6 code, 7 inline
            // flag.
            case 4: {
                final SQLiteEventStore store = (SQLiteEventStore) c;
                final List events = (List) d;
                final TransportContext backend = (TransportContext) e;
                final Cursor it = (Cursor) o;
                while (true) {
                    Cursor payloadCursor;
                    byte[] blob;
                    AutoValue_EventInternal.Builder builder;
                    boolean isInline;
                    String string;
                    Encoding encoding;
                    long eventId;
                    if (!it.moveToNext()) break;
                    eventId = it.getLong(0);
                    // A nonzero flag means the payload is held in column 5; zero means it must be
                    // rebuilt from event_payloads.
                    isInline = it.getInt(7) != 0;
                    builder = new AutoValue_EventInternal.Builder();
                    builder.autoMetadata = new HashMap<>();
                    builder.setTransportName(it.getString(1));
                    builder.eventMillis = it.getLong(2);
                    builder.uptimeMillis = it.getLong(3);
                    if (isInline) {
                        string = it.getString(4);
                        // A null encoding name falls back to the store's protobuf encoding.
                        encoding = string == null ? SQLiteEventStore.PROTOBUF_ENCODING : new Encoding(string);
                        byte[] inlineBlob = it.getBlob(5);
                        builder.setEncodedPayload(new EncodedPayload(encoding, inlineBlob));
                    } else {
                        string = it.getString(4);
                        encoding = string == null ? SQLiteEventStore.PROTOBUF_ENCODING : new Encoding(string);
                        // Chunks are fetched ordered by sequence_num, so concatenating them
                        // restores the original byte order.
                        payloadCursor = store.getDb().query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                                new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        try {
                            byte[] bytes;
                            List<byte[]> chunks = new ArrayList();
                            int totalSize = 0;
                            while (payloadCursor.moveToNext()) {
                                byte[] chunk = payloadCursor.getBlob(0);
                                chunks.add(chunk);
                                totalSize += chunk.length;
                            }
                            // Chunks are copied end to end. Sizes 100, 100 and 50 give a 250-byte
                            // array with offsets 0, 100 and 200. With no chunk rows the payload is
                            // an empty array.
                            bytes = new byte[totalSize];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] chunk = chunks.get(index);
                                System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                            blob = bytes;
                        } catch (Throwable ex) {
                            payloadCursor.close();
                            throw ex;
                        }
                        payloadCursor.close();
                        builder.setEncodedPayload(new EncodedPayload(encoding, blob));
                    }
                    // The code is set only when column 6 is not NULL; otherwise the builder keeps
                    // its default.
                    if (!it.isNull(6)) {
                        builder.code = it.getInt(6);
                    }

                    AutoValue_EventInternal event = builder.build();
                    events.add(new AutoValue_PersistedEvent(eventId, backend, event));
                }
                return null;
            }
        }
    }

    /**
     * Stores the event before scheduling work for its backend with the value 1, so the scheduled
     * work finds the event already in the store. Returns null and does not read the kind.
     */
    @Override
    public final Object execute() {
        final DefaultScheduler scheduler = (DefaultScheduler) c;
        final TransportContext backend = (TransportContext) d;
        final EventInternal event = (EventInternal) e;
        scheduler.eventStore.persist(backend, event);
        scheduler.workScheduler.schedule(backend, 1);
        return null;
    }

    /**
     * Kind 0 passes c, d and e as b_2.a_2, j and h.m_2 to a_2.r. Any other kind passes them as
     * b_2.a_2, v_2 and c.h_2 to a_2.l. In both cases the listener argument is cast to b_2.
     */
    @Override
    public final void invoke(final Object o) {
        switch (this.a) {
            case 0: {
                a_2.r((b_2.a_2) this.c, (j) this.d, (com.applovin.exoplayer2.h.m_2) this.e, (b_2) o);
                return;
            }
            default: {
                a_2.l((b_2.a_2) this.c, (com.applovin.exoplayer2.v_2) this.d,
                        (com.applovin.exoplayer2.c.h_2) this.e, (b_2) o);
                return;
            }
        }
    }
}
