/*
 * Guards a one-time initialization with a static flag: the first init call sets it, and later
 * calls find it set and do nothing.
 */
package app.ads;

import android.content.Context;

public class AdInitializer {

    private static boolean initialized = false;

    private static void initOnce(Context context) {
        if(!initialized) {
            initialized = true;

        }
    }

    public static void init(Context context) {
        initOnce(context);
    }
}
