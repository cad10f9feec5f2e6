/*
 * Wraps a private SharedPreferences file named "ads" in static getters and setters for ad settings
 * such as the first app open time, AppsFlyer id, media source and channel. init must run first:
 * until it stores an application context, getPrefs returns null, so every getter returns its
 * default and every setter returns without writing. Each setter opens an editor, writes one key
 * and hands the editor to commitEdits.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Ads module settings.
 * <p>
 * Set/get shared preferences
 */
public class AdPrefs {
    protected static SharedPreferences prefs;
    public static String CONFIG_KEY = "adconfig";
    public static String APP_OPEN_KEY = "app_open";
    public static String APPSFLYER_KEY = "appsflyer";
    public static String MEDIA_SOURCE_KEY = "media_source";
    public static String AF_CHANNEL_KEY = "af_channel";
    protected static Context appContext;

    /**
     * Stores the current time only when the stored value is 0, which is also the default for a
     * missing key, so later calls keep the first recorded open time.
     */
    public static void recordAppOpenIfAbsent() {
        if (getLong(APP_OPEN_KEY, 0) == 0) {
            AdPrefs.putLong(APP_OPEN_KEY, System.currentTimeMillis());
        }
    }

    @SuppressLint("NewApi")
    private static void commitEdits(SharedPreferences.Editor edits) {
        // apply writes to disk asynchronously and exists from API 9; older systems fall back to
        // the blocking commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            edits.apply();
        else
            edits.commit();
    }

    public static long getAppOpenTime() {
        return getLong(APP_OPEN_KEY, 0);
    }

    public static String getAppsFlyerId() {
        // Returns an empty string when the id was never set or before init.
        return getString(APPSFLYER_KEY, "");
    }

    public static boolean getBoolean(String key, boolean defVal) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return defVal;
        }
        return prefs.getBoolean(key, defVal);
    }

    public static String getAfChannel() {
        return getString(AF_CHANNEL_KEY, "");
    }

    public static int getInt(String key, int defaultInt) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return defaultInt;
        }
        return prefs.getInt(key, defaultInt);
    }

    public static long getLong(String key, long defaultLong) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return defaultLong;
        }
        return prefs.getLong(key, defaultLong);
    }

    public static String getMediaSource() {
        return getString(MEDIA_SOURCE_KEY, "");
    }

    protected static SharedPreferences getPrefs() {
        // Looks the file up on every call instead of caching it in the prefs field, and returns
        // null before init.
        return appContext != null ? appContext.getSharedPreferences("ads", Context.MODE_PRIVATE) : null;
    }

    public static String getString(String key, String defStr) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return defStr;
        }
        return prefs.getString(key, defStr);
    }

    public static void init(Context context) {
        // Keeps the application context rather than the given one, so a passed activity is not
        // held after it ends.
        appContext = context.getApplicationContext();
        // The result is discarded; the call only opens the file early.
        getPrefs();
    }

    public static void setAppsFlyerId(String id) {
        putString(APPSFLYER_KEY, id);
    }

    public static void putBoolean(String key, boolean bool) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) return;
        SharedPreferences.Editor edits = prefs.edit();
        edits.putBoolean(key, bool);
        commitEdits(edits);
    }

    public static void setAfChannel(String id) {
        putString(AF_CHANNEL_KEY, id);
    }

    static public synchronized void putInt(String key, int inVal) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) return;
        SharedPreferences.Editor edits = prefs.edit();
        edits.putInt(key, inVal);
        commitEdits(edits);
    }

    static public synchronized void putLong(String key, long inVal) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) return;
        SharedPreferences.Editor edits = prefs.edit();
        edits.putLong(key, inVal);
        commitEdits(edits);
    }

    public static void setMediaSource(String id) {
        putString(MEDIA_SOURCE_KEY, id);
    }

    static public void putString(String key, String inVal) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) return;
        SharedPreferences.Editor edits = prefs.edit();
        edits.putString(key, inVal);
        commitEdits(edits);
    }
}
