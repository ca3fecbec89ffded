/*
 * Consent flags serialised by Gson; the snake_case field names become the JSON keys.
 */
package core2.maz.com.core2.data.model;

public class GdprModel {
    private boolean consent;
    private boolean third_party_consent;

    public GdprModel(boolean consent, boolean thirdPartyConsent) {
        this.consent = consent;
        this.third_party_consent = thirdPartyConsent;
    }
}
