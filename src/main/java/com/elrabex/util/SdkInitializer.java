/*
 * Runs one-time setup for the process: stores the application context, reads the app's manifest
 * metadata, then initializes the startup gate and the APK download preferences.
 */
package com.elrabex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.download.ApkDownloadPrefs;
import app.download.StartupGate;

/**
 * SDK初始化管理类
 */
public class SdkInitializer {

    public static Context appContext;

    public static void init(final Context context) {
        // A non-null appContext marks setup as done, so later calls return at once whatever
        // context they pass.
        if (appContext != null) {
            return;
        }
        // Set before the metadata lookup, so setup still counts as done if that lookup throws.
        appContext = context.getApplicationContext();
        try {

            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            metaData.getBoolean("SET_PROMOTION_LOG");
        } catch (Exception e) {
            e.printStackTrace();
        }
        StartupGate.init(context);
        ApkDownloadPrefs.init(context);
    }

}
