/*
 * A callback that is handed a user-agent string once one is obtained, or null when none is.
 */
package core;

/**
 * Receives the device's user agent; null means none could be had.
 */
public interface UserAgentListener {
    void accept(String value);
}
