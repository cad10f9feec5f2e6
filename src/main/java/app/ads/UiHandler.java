package app.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-looper handler shared by the ad adapters.
 */
public class UiHandler {
    public static Handler mHandler = new Handler(Looper.getMainLooper());
}
