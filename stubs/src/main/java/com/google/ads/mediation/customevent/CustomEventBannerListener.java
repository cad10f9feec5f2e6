// Stand-in for AdMob's old mediation API (com.google.ads.mediation.customevent): what a banner custom
// event tells its mediation host.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onReceivedAd(View view);

    void onFailedToReceiveAd();
}
