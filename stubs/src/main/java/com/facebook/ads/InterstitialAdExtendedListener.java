// Stand-in for Facebook Audience Network (com.facebook.ads): the interstitial's listener.
package com.facebook.ads;

public interface InterstitialAdExtendedListener {
    void onRewardedAdCompleted();

    void onRewardedAdServerSucceeded();

    void onRewardedAdServerFailed();

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialActivityDestroyed();
}
