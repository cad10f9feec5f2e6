// Stand-in for AppLovin's SDK (com.applovin.sdk): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovin";
    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        Log.d(TAG, "getInstance with settings");
        return getInstance(context);
    }

    public static void initializeSdk(Context context) {
        Log.d(TAG, "initializeSdk");
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context).initializeSdk(listener);
    }

    public void initializeSdk(SdkInitializationListener listener) {
        Log.d(TAG, "initializeSdk: complete");
        // Answers at once, inside this call, with a blank configuration; the real SDK answers
        // after its initialization finishes.
        if (listener != null) {
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        }
    }

    public void setMediationProvider(String provider) {
        Log.d(TAG, "setMediationProvider " + provider);
    }

    public void setUserIdentifier(String userIdentifier) {
        Log.d(TAG, "setUserIdentifier " + userIdentifier);
    }

    public void showMediationDebugger() {
        // Shows nothing; the real SDK opens its mediation debugger screen.
        Log.d(TAG, "showMediationDebugger (nothing to show here)");
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
