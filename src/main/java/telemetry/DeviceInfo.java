/*
 * Device state and identifiers, each field tagged with the JSON key it maps to. The object
 * combines scalar settings such as language, time zone and volume level with nested `DeviceIds`
 * for two platforms and a `DeviceExtension`. All fields are boxed or reference types, so any of
 * them may be absent.
 */
package telemetry;

public final class DeviceInfo {
    @serialization.JsonKey("battery_saver_enabled")
    private Boolean batterySaverEnabled;
    @serialization.JsonKey("language")
    private String language;
    @serialization.JsonKey("time_zone")
    private String timeZone;
    @serialization.JsonKey("volume_level")
    private Double volumeLevel;
    /**
     * Tagged with the key "ifa" and set only through the constructor, like every field here.
     */
    @serialization.JsonKey("ifa")
    private String ifa;
    @serialization.JsonKey("amazon")
    private DeviceIds amazon;
    @serialization.JsonKey("android")
    private DeviceIds android;
    @serialization.JsonKey("extension")
    private DeviceExtension extension;

    public DeviceInfo(Boolean batterySaverEnabled,
                      String language,
                      String timeZone,
                      Double volumeLevel,
                      String ifa,
                      DeviceIds amazon,
                      DeviceIds android,
                      DeviceExtension extension) {
        this.batterySaverEnabled = batterySaverEnabled;
        this.language = language;
        this.timeZone = timeZone;
        this.volumeLevel = volumeLevel;
        this.ifa = ifa;
        this.amazon = amazon;
        this.android = android;
        this.extension = extension;
    }
}
