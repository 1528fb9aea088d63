/*
 * Groups three privacy sections, each tagged with the JSON key it maps to: a CCPA status, a GDPR
 * consent record and a COPPA flag.
 */
package telemetry;

public final class PrivacySettings {
    @serialization.JsonKey("ccpa")
    private PrivacyStatus ccpa;
    @serialization.JsonKey("gdpr")
    private ConsentRecord gdpr;
    @serialization.JsonKey("coppa")
    private CoppaInfo coppa;

    public PrivacySettings(PrivacyStatus ccpa,
                           ConsentRecord gdpr,
                           CoppaInfo coppa) {
        this.ccpa = ccpa;
        this.gdpr = gdpr;
        this.coppa = coppa;
    }
}
