/*
 * Declares a session contract: closed, ready and enabled checks, reset and state clearing, a
 * UserAgentListener setter, and read access to settings, identifiers, user agent, volume and mute
 * state.
 */
package app.device;

import core.UserAgentListener;

import model.SessionSettings;

public interface AdSession {

    boolean isClosed();

    void reset();

    void setConfig(UserAgentListener config);

    SessionSettings getSettings();

    String getSessionId();

    double getVolume();

    void clearState();

    boolean isEnabled();

    boolean isMuted();

    boolean isReady();

    String getUserAgent();

    String getAdId();
}
