// Stand-in for the Facebook SDK (com.facebook): no Facebook server here; initialising only logs it.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "Facebook";

    private FacebookSdk() {
    }

    /** Told when sdkInitialize is done; sdkInitialize calls it at once. */
    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context) {
        sdkInitialize(context, null);
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        Log.d(TAG, "sdkInitialize");
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
