/*
 * Opens the private SharedPreferences file apk_download_save_data on first use and caches it in
 * the prefs and appContext fields inherited from AdPrefs. Call init first, because getPrefs
 * returns the cached value, which stays null until a context is set.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.AdPrefs;

/**
 * 管理下载相关的存储数据（apk_download_save_data）
 */
public class ApkDownloadPrefs extends AdPrefs {
    protected static SharedPreferences getPrefs() {
        if (prefs == null && appContext != null) {
            prefs = appContext.getSharedPreferences("apk_download_save_data", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        getPrefs();
    }
}
