// Stand-in for AdColony's SDK (com.adcolony.sdk): no ad server here; a request answers at once with a blank placeholder ad.
package com.adcolony.sdk;

/** The project calls super.onRequestNotFilled, so it is a class with an empty body there. */
public abstract class AdColonyAdViewListener {
    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }
}
