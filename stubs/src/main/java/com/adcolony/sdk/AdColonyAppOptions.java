// Stand-in for AdColony's SDK (com.adcolony.sdk): no ad server here; a request answers at once with a blank placeholder ad.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private boolean keepScreenOn;
    private String gdprConsentString;
    private boolean gdprRequired;

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        this.gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        this.gdprRequired = required;
        return this;
    }

    @Override
    public String toString() {
        return "AdColonyAppOptions(keepScreenOn=" + keepScreenOn + ", gdprConsent=" + gdprConsentString
                + ", gdprRequired=" + gdprRequired + ")";
    }
}
