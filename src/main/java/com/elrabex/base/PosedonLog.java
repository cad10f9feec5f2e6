package com.elrabex.base;

import android.util.Log;

/**
 * Log helper for the Java side. Every message goes to android.util.Log at debug level under the
 * caller's tag. It is never instantiated.
 */
public class PosedonLog {

    /**
     * Debug model is on, so callers also write their longer listings (such as every parsed
     * product).
     */
    private static final boolean DEBUG_MODEL = true;

    private PosedonLog() {
    }

    public static boolean isDebugModel() {
        return DEBUG_MODEL;
    }

    public static void debug(String tag, String msg) {
        // Log rejects a null message, so it is written as "null".
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * The same as debug; both names are in use.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }
}
