/*
 * Single-method interface, so callers can pass a lambda or method reference.
 */
package app.download;

/** Gets the server time as epoch seconds, or null when the request failed. */
public interface ServerTimeCallback {
    void onServerTime(String epochSeconds);
}
