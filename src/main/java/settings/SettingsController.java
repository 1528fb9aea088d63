/*
 * Keeps the current Settings in an AtomicReference, so a replacement set on one thread is seen
 * whole by readers on other threads.
 */
package settings;

import java.util.concurrent.atomic.AtomicReference;

/** Holds the current crash log settings; a new Settings may be set at any time. */
public final class SettingsController implements SettingsProvider {

    public final AtomicReference<Settings> settingsRef;

    public SettingsController(Settings settings) {
        this.settingsRef = new AtomicReference<>(settings);
    }
}
