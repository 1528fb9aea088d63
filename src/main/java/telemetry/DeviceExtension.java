/*
 * Three optional device flags, each tagged with the JSON key it maps to: sideloading, SD card
 * availability and sound. It nests as the extension object of `DeviceInfo`.
 */
package telemetry;

public final class DeviceExtension {
    @serialization.JsonKey("is_sideload_enabled")
    private Boolean isSideloadEnabled;
    @serialization.JsonKey("sd_card_available")
    private Boolean sdCardAvailable;
    @serialization.JsonKey("sound_enabled")
    private Boolean soundEnabled;

    public DeviceExtension(Boolean isSideloadEnabled, Boolean sdCardAvailable, Boolean soundEnabled) {
        this.isSideloadEnabled = isSideloadEnabled;
        this.sdCardAvailable = sdCardAvailable;
        this.soundEnabled = soundEnabled;
    }
}
