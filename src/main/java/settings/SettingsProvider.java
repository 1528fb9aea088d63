package settings;

/** What hands out the crash log's settings. */
public interface SettingsProvider {
}
