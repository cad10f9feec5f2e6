// Stand-in for AppLovin's SDK (com.applovin.adview): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        Log.d("AppLovin", "AppLovinInterstitialAd.create");
        return new AppLovinInterstitialAdDialog();
    }
}
