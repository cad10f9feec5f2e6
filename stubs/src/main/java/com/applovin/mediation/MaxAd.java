// Stand-in for AppLovin MAX (com.applovin.mediation): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.mediation;

/** A blank placeholder ad for the caller's ad unit; revenue 0, no placement set. */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getRevenue() {
        return 0;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    /** The callers never set a placement, so there is none. */
    public String getPlacement() {
        return null;
    }
}
