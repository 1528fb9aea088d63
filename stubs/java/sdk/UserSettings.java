// Stand-in for the Facebook SDK's UserSettingsManager: advertiser id collection is off.
package sdk;

public final class UserSettings {
    public static final UserSettings INSTANCE = new UserSettings();

    /**
     * Fixed false; the SDK defaults to true and reads its manifest setting.
     */
    public static final Setting advertiserIdCollection = new Setting(false);

    public void initializeIfNeeded() {
    }

    public static final class Setting {
        private final boolean value;

        public Setting(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }
    }
}
