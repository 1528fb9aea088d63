/*
 * Holds one flag tagged with the JSON key "is_coppa", nested as the coppa part of
 * `PrivacySettings`.
 */
package telemetry;

public final class CoppaInfo {
    @serialization.JsonKey("is_coppa")
    private boolean isCoppa;

    public CoppaInfo(boolean isCoppa) {
        this.isCoppa = isCoppa;
    }
}
