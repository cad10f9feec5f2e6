// Stand-in for Vungle's SDK (com.vungle.warren): no ad server here. init answers InitCallback.onSuccess
// posted on the main looper (as the real init finishes later: the project builds its adapters after
// calling init, and they are to hear the success); the SDK is initialized from then on. loadAd answers
// at once with onAdLoad and a blank placeholder ad, after which canPlayAd is true for that placement.
// playAd plays it after the call returns (posted on the main looper, as the SDK's own ad activity
// would): onAdStart, onAdViewed, onAdRewarded, onAdEnd(id, true, false) and onAdEnd(id), in that order
// (a placement's rewarding is the server's business; here every placement rewards), and the placement
// then has no ad until the next load. Playing or loading before init, or playing a placement
// with no ad, answers onError.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final String TAG = "Vungle";

    private static boolean initialized = false;
    private static final Set<String> loadedPlacements = new HashSet<>();

    public static void init(String appId, Context context, final InitCallback callback, VungleSettings settings) {
        Log.d(TAG, "init " + appId + " " + settings);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                Log.d(TAG, "init done");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canPlayAd(String placementId) {
        return initialized && loadedPlacements.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        Log.d(TAG, "loadAd " + placementId);
        if (!initialized) {
            if (callback != null) {
                callback.onError(placementId, new VungleException("Vungle is not initialized"));
            }
            return;
        }
        loadedPlacements.add(placementId);
        if (callback != null) {
            callback.onAdLoad(placementId);
        }
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        Log.d(TAG, "playAd " + placementId + " " + config);
        if (!canPlayAd(placementId)) {
            if (callback != null) {
                callback.onError(placementId, new VungleException("no ad loaded for " + placementId));
            }
            return;
        }
        loadedPlacements.remove(placementId);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
