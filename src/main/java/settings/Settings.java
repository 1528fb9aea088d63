/*
 * Holds the crash log's session settings, built from one number: the most events kept per session.
 * getSessionSettings hands out the same object on every call.
 */
package settings;

/** Crash log settings. */
public final class Settings {

    public final SessionSettings sessionSettings;

    public Settings(int maxEventsPerSession) {
        this.sessionSettings = new SessionSettings(maxEventsPerSession);
    }

    public final SessionSettings getSessionSettings() {
        return sessionSettings;
    }

    public static final class SessionSettings {
        // events kept per session; older ones are deleted
        public final int maxEventsPerSession;

        public SessionSettings(int maxEventsPerSession) {
            this.maxEventsPerSession = maxEventsPerSession;
        }
    }
}
