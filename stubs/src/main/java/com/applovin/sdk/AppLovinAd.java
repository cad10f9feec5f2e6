// Stand-in for AppLovin's SDK (com.applovin.sdk): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.sdk;

/** A blank placeholder ad for the caller's zone. */
public class AppLovinAd {
    private final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        return "AppLovinAd(placeholder, zone " + zoneId + ")";
    }
}
