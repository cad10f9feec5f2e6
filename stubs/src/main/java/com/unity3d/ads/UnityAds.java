// Stand-in for Unity Ads (com.unity3d.ads): no ad server here; initialize only logs.
package com.unity3d.ads;

import android.content.Context;
import android.util.Log;

public class UnityAds {
    public static void initialize(Context context, String gameId, boolean testMode) {
        Log.d("UnityAds", "initialize " + gameId + " testMode=" + testMode);
    }
}
