/*
 * Immutable value holding one event's timestamp, type string and log text, all set once at
 * construction.
 */
package model;

/** One crash-log event of a session: when, what kind, and its text. */
public final class SessionEvent {

    public final long timestamp;
    public final String type;
    public final String log;

    public SessionEvent(long timestamp, String type, String log) {
        this.timestamp = timestamp;
        this.type = type;
        this.log = log;
    }
}
