/*
 * A GDPR consent entry with status, source, message version and timestamp, each field tagged with
 * the JSON key it maps to; it nests inside `PrivacySettings`.
 */
package telemetry;

public final class ConsentRecord {
    @serialization.JsonKey("status")
    private String status;
    @serialization.JsonKey("source")
    private String source;
    @serialization.JsonKey("message_version")
    private String messageVersion;
    @serialization.JsonKey("timestamp")
    private Long timestamp;

    public ConsentRecord(String status, String source, String messageVersion, Long timestamp) {
        this.status = status;
        this.source = source;
        this.messageVersion = messageVersion;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ConsentRecord consentRecord = (ConsentRecord) obj;
        // Equality requires the exact same class and all four fields equal, compared with each
        // field's own `equals`.
        return status.equals(consentRecord.status) &&
                source.equals(consentRecord.source) &&
                messageVersion.equals(consentRecord.messageVersion) &&
                timestamp.equals(consentRecord.timestamp);
    }
}
