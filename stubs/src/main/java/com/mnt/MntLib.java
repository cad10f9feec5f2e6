// Stand-in for Batmobi's SDK (com.mnt): no ad server here; a load answers at once through
// IAdListener.onAdLoadFinish with a blank placeholder ad of the asked type (MntInterstitial, MntBanner
// or MntRectangleBanner).
package com.mnt;

import android.content.Context;
import android.util.Log;

public class MntLib {
    private static final String TAG = "Batmobi";

    public static void grantConsent(Context context) {
        Log.d(TAG, "grantConsent");
    }

    public static void revokeConsent(Context context) {
        Log.d(TAG, "revokeConsent");
    }

    public static void init(Context context, String appKey) {
        Log.d(TAG, "init " + appKey);
    }

    public static void load(MntBuild build) {
        Log.d(TAG, "load " + build.placementId + " type " + build.adType);
        Object ad;
        if (build.adType == MntAdType.INTERSTITIAL_320X480.getType()) {
            ad = new MntInterstitial(build.placementId, build.listener);
        } else if (build.adType == MntAdType.Banner.MEDIUM_300X250.getType()) {
            ad = new MntRectangleBanner(build.context);
        } else {
            ad = new MntBanner(build.context);
        }
        build.listener.onAdLoadFinish(ad);
    }
}
