// Stand-in for AdMob's old mediation API (com.google.ads.mediation.customevent): what an interstitial
// custom event tells its mediation host.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onReceivedAd();

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();
}
