// Stand-in for AppsFlyer's SDK (com.appsflyer): no attribution server here; events are only logged, and the
// conversion listener given to init is kept (never called by this class) so a test can fetch it and play a conversion.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        Log.d(TAG, "init devKey=" + devKey);
    }

    public void start(Context context) {
        Log.d(TAG, "start");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent " + eventName + " " + eventValues);
    }

    /** The listener passed to init, or null before init. */
    public AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }
}
