/*
 * Sets up the app process before any activity runs. It installs MultiDex, then starts Facebook,
 * SdkInitializer and AnalyticsReporter. Only when StartupGate.shouldStart() allows it does it go
 * on to start AppsFlyer attribution, launch a background thread that looks up the advertising ID
 * and then reports first entry, and initialize AdPrefs and FirehoseReporter. AppsFlyer conversion
 * data arrives through the listener, which copies it into AdPrefs and reports the channel.
 * mApplication holds this instance once onCreate has begun.
 */
package com.elrabex.bricksbreakerball;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import app.download.StartupGate;
import app.ads.AdPrefs;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.elrabex.util.FirehoseReporter;
import com.elrabex.util.AnalyticsReporter;
import com.elrabex.util.SdkInitializer;

import java.util.Map;

import org.json.JSONObject;

public class GameApp
extends Application
{
  /**
   * The listener is passed to init before start() so that conversion callbacks reach it from the
   * first session.
   */
  private void initAppsFlyer()
  {
    AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", this.listener, getApplicationContext());
    AppsFlyerLib.getInstance().start(this);
  }
  
  /**
   * Stays null until onCreate runs, so static readers must not use it earlier.
   */
  public static Application mApplication = null;
  AppsFlyerConversionListener listener = new AppsFlyerConversionListener()
  {
    public void onAppOpenAttribution(Map<String, String> attributionData) {}
    
    public void onAttributionFailure(String error) {}
    
    public void onConversionDataFail(String error) {}
    
    // Each entry is copied into one JSON object. The af_status value is stored as the media source
    // and the media_source value as the channel, and both casts expect String values. The whole
    // JSON text is then saved through setAppsFlyerId before FirehoseReporter reports the channel.
    public void onConversionDataSuccess(Map<String, Object> conversionData)
    {
      JSONObject json = new JSONObject();
      for (Map.Entry<String, Object> entry : conversionData.entrySet())
      {
        if ("af_status".equals(entry.getKey()))
        {
          AdPrefs.setMediaSource((String)entry.getValue());
        }
        try
        {
          // If put fails, only that entry is left out of the JSON, and the loop goes on.
          json.put(entry.getKey(), entry.getValue());
        }
        catch (Exception ignored) {}
        if ("media_source".equals(entry.getKey())) {
          AdPrefs.setAfChannel((String)entry.getValue());
        }
      }
      String referrer = json.toString();
      AdPrefs.setAppsFlyerId(referrer);
      FirehoseReporter.getInstance().reportChannel();
    }
  };
  
  protected void attachBaseContext(Context context)
  {
    super.attachBaseContext(context);
    // Runs in attachBaseContext so classes in secondary dex files can be loaded before onCreate.
    MultiDex.install(this);
  }
  
  public void onCreate()
  {
    super.onCreate();
    mApplication = this;
    FacebookSdk.sdkInitialize(getApplicationContext(), null);
    SdkInitializer.init(this);
    AppEventsLogger.activateApp(this);
    AnalyticsReporter.getInstance(this);
    // When the gate refuses, AppsFlyer, the advertising-ID thread, AdPrefs.init and
    // FirehoseReporter.init are all skipped.
    if (!StartupGate.shouldStart()) {
      return;
    }
    initAppsFlyer();
    // The advertising-ID lookup blocks, so it runs off the main thread. reportFirstEnter follows
    // it whether or not the lookup succeeded.
    new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          NetworkJNI.initGaidThread(GameApp.this);
        }
        catch (Exception ignored) {}
        FirehoseReporter.getInstance().reportFirstEnter();
      }
    }).start();
    AdPrefs.init(this);
    AdPrefs.recordAppOpenIfAbsent();
    FirehoseReporter.getInstance().init(this);
  }
}
