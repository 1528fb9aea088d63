/*
 * A pair of device identifiers under JSON keys; `DeviceInfo` uses one instance for its amazon
 * field and one for its android field.
 */
package telemetry;

public final class DeviceIds {
    @serialization.JsonKey("android_id")
    public String androidId;
    @serialization.JsonKey("app_set_id")
    public String appSetId;
}
