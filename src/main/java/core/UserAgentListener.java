package core;

import events.ValueReceiver;

/**
 * Receives the device's user agent (null when it can't be read); the same receiver under the name
 * the session contract uses.
 */
public interface UserAgentListener extends ValueReceiver {
}
