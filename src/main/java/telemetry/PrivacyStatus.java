/*
 * Wraps one status string under the JSON key "status"; it serves as the CCPA part of
 * `PrivacySettings`.
 */
package telemetry;

public final class PrivacyStatus {
    @serialization.JsonKey("status")
    public String status;

    public PrivacyStatus(String status) {
        this.status = status;
    }
}
