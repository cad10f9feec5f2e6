// Stand-in for AdMob's old mediation API (com.google.ads.mediation.customevent): a banner custom event
// that AdMob mediation hosts. No mediation host runs here.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
    void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
            String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra);

    void destroy();
}
