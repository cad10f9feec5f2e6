// Stand-in for AdColony's SDK (com.adcolony.sdk): no ad server here; a request answers at once with a blank placeholder ad.
package com.adcolony.sdk;

/** The project overrides these and calls super on some, so it is a class with empty bodies. */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }

    public void onClicked(AdColonyInterstitial ad) {
    }
}
