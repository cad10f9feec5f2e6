/*
 * Sends game-progress and ad-interaction milestones to the Facebook app-events logger and to
 * AppsFlyer, behind per-install counters and flags persisted through AdPrefs. Callers get the
 * shared instance from getInstance and call the public log methods. Each of those first runs
 * initLogger so the logger and context can be filled from GameApp.mApplication when the first
 * construction had no context. Several methods chain: logCompleteRegistration calls logAddToCart,
 * which calls reportLevels, and logAddPaymentInfo calls logSearch. Most ad methods stay silent for
 * a first run of calls and only count them, so repeated calls change stored state even when
 * nothing is sent.
 */
package com.elrabex.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.ads.AdPrefs;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.elrabex.bricksbreakerball.GameApp;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton; the context given on the first getInstance call is kept, and contexts passed later
 * are ignored.
 */
public class AnalyticsReporter {
    private static AnalyticsReporter instance;
    private Context context;
    AppEventsLogger eventLogger;
    private String userId;
    /**
     * AdPrefs keys for the call counters that hold back events until a threshold is reached.
     */
    private String adDisplayKey = "fb_ad_dis";
    private String installTimeKey = "fb_inst_time";
    private String loginKey = "fb_loginIn";
    private String adClickedKey = "fb_adClicked";
    private String shopOpenKey = "shop_Open";
    private String firstDayAdKey = "fb_f_adWa";
    private String firstDayLevelKey = "fb_f_level";

    /**
     * AdPrefs flags, one per milestone level, marking that the milestone was already sent to
     * AppsFlyer so it goes out once per install.
     */
    private String reportLvl10Key = "report_lvl_10";
    private String reportLvl20Key = "report_lvl_20";
    private String reportLvl30Key = "report_lvl_30";
    private String reportLvl40Key = "report_lvl_40";
    private String reportLvl50Key = "report_lvl_50";
    private String reportLvl60Key = "report_lvl_60";
    private String reportLvl70Key = "report_lvl_70";
    private String reportLvl90Key = "report_lvl_90";
    private String reportLvl110Key = "report_lvl_110";
    private String reportLvl150Key = "report_lvl_150";

    /**
     * 24 hours in milliseconds, used as the window for first-day events.
     */
    private long dayMillis = 24 * 60 * 60 * 1000;

    /**
     * With a null context the SDK is not initialized here and eventLogger stays null until
     * initLogger fills it from the application object.
     */
    private AnalyticsReporter(Context context) {
        if (context == null) {
            return;
        }
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        eventLogger = AppEventsLogger.newLogger(context);
        this.context = context;
    }

    /**
     * Sends every milestone from 10 up to the given level that has not been sent yet; the
     * milestones are 10, 20, 30, 40, 50, 60, 70, 90, 110 and 150.
     */
    private void reportLevels(int level) {
        if (level < 10) {
            return;
        }
        // All flags are read before any is written, so one call works from a single snapshot of
        // what was already reported.
        boolean reportLvl10 = AdPrefs.getBoolean(reportLvl10Key, false);
        boolean reportLvl20 = AdPrefs.getBoolean(reportLvl20Key, false);
        boolean reportLvl30 = AdPrefs.getBoolean(reportLvl30Key, false);
        boolean reportLvl40 = AdPrefs.getBoolean(reportLvl40Key, false);
        boolean reportLvl50 = AdPrefs.getBoolean(reportLvl50Key, false);
        boolean reportLvl60 = AdPrefs.getBoolean(reportLvl60Key, false);
        boolean reportLvl70 = AdPrefs.getBoolean(reportLvl70Key, false);
        boolean reportLvl90 = AdPrefs.getBoolean(reportLvl90Key, false);
        boolean reportLvl110 = AdPrefs.getBoolean(reportLvl110Key, false);
        boolean reportLvl150 = AdPrefs.getBoolean(reportLvl150Key, false);
        // One map is shared by every milestone sent in this call, so af_level is the current
        // level, not the milestone: a jump from 5 to 35 sends level_10, level_20 and level_30,
        // each with af_level 35.
        Map<String, Object> eventValue = new HashMap<String, Object>();

        eventValue.put("af_event_type", "success");
        eventValue.put("af_level", level);
        if (!reportLvl10) {
            // The flag is stored before the event is sent, so a failed send is not retried on a
            // later call.
            AdPrefs.putBoolean(reportLvl10Key, true);
            AppsFlyerLib.getInstance().logEvent(context, "level_10", eventValue);
        }
        // Each early return stops at the first milestone above the level; level 55 ends here at
        // the 60 check after handling 10 to 50.
        if (level < 20) {
            return;
        }
        if (!reportLvl20) {
            AdPrefs.putBoolean(reportLvl20Key, true);
            AppsFlyerLib.getInstance().logEvent(context, "level_20", eventValue);
        }

        if (level < 30) {
            return;
        }
        if (!reportLvl30) {
            AdPrefs.putBoolean(reportLvl30Key, true);
            AppsFlyerLib.getInstance().logEvent(context, "level_30", eventValue);
        }
        if (level < 40) {
            return;
        }
        if (!reportLvl40) {
            AdPrefs.putBoolean(reportLvl40Key, true);
            AppsFlyerLib.getInstance().logEvent(context, "level_40", eventValue);
        }
        if (level < 50) {
            return;
        }
        if (!reportLvl50) {
            AdPrefs.putBoolean(reportLvl50Key, true);
            AppsFlyerLib.getInstance().logEvent(context, "level_50", eventValue);
        }
        if (level < 60) {
            return;
        }
        if (!reportLvl60) {
            AdPrefs.putBoolean(reportLvl60Key, true);
            AppsFlyerLib.getInstance().logEvent(context, "level_60", eventValue);
        }
        if (level < 70) {
            return;
        }
        if (!reportLvl70) {
            AdPrefs.putBoolean(reportLvl70Key, true);
            AppsFlyerLib.getInstance().logEvent(context, "level_70", eventValue);
        }
        if (level < 90) {
            return;
        }
        if (!reportLvl90) {
            AdPrefs.putBoolean(reportLvl90Key, true);
            AppsFlyerLib.getInstance().logEvent(context, "level_90", eventValue);
        }
        if (level < 110) {
            return;
        }
        if (!reportLvl110) {
            AdPrefs.putBoolean(reportLvl110Key, true);
            AppsFlyerLib.getInstance().logEvent(context, "level_110", eventValue);
        }
        if (level < 150) {
            return;
        }
        if (!reportLvl150) {
            AdPrefs.putBoolean(reportLvl150Key, true);
            AppsFlyerLib.getInstance().logEvent(context, "level_150", eventValue);
        }
    }

    /**
     * Fills in context and logger from the application object when the constructor got none; every
     * public log method calls this first.
     */
    private void initLogger() {
        if (context == null) {
            context = GameApp.mApplication;
        }
        if (eventLogger == null) {
            eventLogger = AppEventsLogger.newLogger(GameApp.mApplication);
        }
    }

    public static AnalyticsReporter getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsReporter(context);
        }
        return instance;
    }

    /**
     * Caches the id once it is non-empty; while it is empty it is fetched again from
     * AppEventsLogger on each call.
     */
    private String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = AppEventsLogger.getUserID();
        }
        return userId;
    }

    /**
     * 判断当前时间是否是应用第一次打开后的24小时内
     */
    private boolean isWithinFirstDay() {
        long lastTime = AdPrefs.getAppOpenTime();
        // The difference is not bounded below, so a stored open time later than the current clock
        // also counts as within the window.
        return System.currentTimeMillis() - lastTime <= dayMillis;
    }

    public void logImpression() {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        // The first 30 calls only increment the counter; from the 31st call the counter is no
        // longer increased, so ad_type is always "30".
        long shopOpen = AdPrefs.getLong(shopOpenKey, 0);
        if (shopOpen < 30) {
            AdPrefs.putLong(shopOpenKey, shopOpen + 1);
            return;
        }
        Bundle parameter = new Bundle();
        parameter.putString("ad_type", String.valueOf(shopOpen));
        eventLogger.logEvent("AdImpression", parameter);
        eventLogger.logEvent("fb_mobile_initiated_checkout", parameter);
    }

    public void logAdClick(String ad_type, String content_id) {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        // The first 20 clicks are only counted; from the 21st on, each click sends both events.
        long adClicked = AdPrefs.getLong(adClickedKey, 0);
        if (adClicked < 20) {
            AdPrefs.putLong(adClickedKey, adClicked + 1);
            return;
        }
        Bundle parameter = new Bundle();
        parameter.putString("ad_type", ad_type);
        parameter.putString("fb_content", content_id);
        eventLogger.logEvent("AdClick", parameter);
        eventLogger.logEvent("fb_mobile_achievement_unlocked", parameter);
    }

    public void logCompleteRegistration(int beforeLevel) {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        // Runs first, so milestones and the add-to-cart event are sent even when the level is 60
        // or lower and this method then returns.
        logAddToCart(beforeLevel);
        // Levels above 60 also exceed 45, so a call with 61 sends add-to-cart events, milestone
        // events and then both registration events.
        if (beforeLevel <= 60) {
            return;
        }
        Bundle parameter = new Bundle();
        parameter.putString("fb_registration_method", String.valueOf(beforeLevel));
        eventLogger.logEvent("fb_mobile_complete_registration", parameter);
        Map<String, Object> eventValue = new HashMap<String, Object>();

        eventValue.put("af_event_type", "success");
        eventValue.put("af_level", beforeLevel);
        AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", eventValue);
    }

    public void logAddToCart(int level) {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        // Milestones are reported before the level check, so levels 10 to 45 still reach AppsFlyer
        // through reportLevels.
        reportLevels(level);
        if (level <= 45) {
            return;
        }
        Bundle parameter = new Bundle();
        parameter.putString("fb_registration_method", String.valueOf(level));
        eventLogger.logEvent("fb_mobile_add_to_cart", parameter);
        Map<String, Object> eventValue = new HashMap<String, Object>();

        eventValue.put("af_event_type", "success");
        eventValue.put("af_level", level);
        AppsFlyerLib.getInstance().logEvent(context, "af_add_to_cart", eventValue);

    }

    public void logSearch(String level, String layer) {
        // Outside the first-day window the call does nothing at all, and the counter is not
        // touched.
        if (isWithinFirstDay()) {
            initLogger();
            if (eventLogger == null) {
                return;
            }
            long firstDayAdCount = AdPrefs.getLong(firstDayAdKey, 0);
            // Counts 22 silent calls within the window; the 23rd and later calls inside the window
            // send both events.
            if (firstDayAdCount < 22) {
                AdPrefs.putLong(firstDayAdKey, firstDayAdCount + 1);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("ad_type", level);
            bundle.putString("fb_content", layer);
            eventLogger.logEvent("fb_mobile_search", bundle);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_event_type", "success");
            // Unlike the other AppsFlyer events, af_level here carries the level as the caller's
            // String.
            eventValue.put("af_level", level);
            AppsFlyerLib.getInstance().logEvent(context, "af_search", eventValue);
        }
    }

    public void logPurchase(double price, String currencyCode, String id) {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        BigDecimal purchase = BigDecimal.valueOf(price);
        // Currency.getInstance throws IllegalArgumentException for an unknown code and
        // NullPointerException for null; neither is caught here.
        Currency currency = Currency.getInstance(currencyCode);
        eventLogger.logPurchase(purchase, currency);
    }

    public void logLevelAchieved(double price, String contentType, String contentId) {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fb_content", contentId);
        bundle.putString("fb_content_id", contentId);
        bundle.putString("fb_content_type", contentType);
        // contentType serves as the currency here and in logPurchase, so it has to be a valid ISO
        // 4217 code.
        bundle.putString("fb_currency", contentType);
        // Each call sends two valued events with the same amount: this level event, then a
        // purchase through logPurchase.
        eventLogger.logEvent("fb_mobile_level_achieved", price, bundle);
        logPurchase(price, contentType, contentId);
    }

    public void logTutorialCompletion(int level) {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        // Levels 0, 1 and 2 send nothing.
        if (level < 3) {
            return;
        }
        Bundle bundle = new Bundle();
        // Carries the cached user id from getUserId as content; it can be empty when no id has
        // been set.
        bundle.putString("fb_content", getUserId());
        bundle.putString("fb_content_id", String.valueOf(level));
        eventLogger.logEvent("fb_mobile_tutorial_completion", bundle);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_event_type", "success");
        eventValue.put("af_level", level);
        AppsFlyerLib.getInstance().logEvent(context, "af_initiated_checkout", eventValue);
    }

    public void logSubscribe(String bexImei) {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        Bundle parameter = new Bundle();
        parameter.putString("fb_order_id", bexImei);
        parameter.putString("fb_currency", "USD");
        // The value and currency are fixed here, so every call reports 7.99 USD whatever the
        // caller passes.
        eventLogger.logEvent("Subscribe", 7.99, parameter);
    }

    public void logAddToWishlist(String ad_type, String content_id) {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        // The first 20 calls are only counted; the 21st and later calls send the event.
        long adDisplay = AdPrefs.getLong(adDisplayKey, 0);
        if (adDisplay < 20) {
            AdPrefs.putLong(adDisplayKey, adDisplay + 1);
            return;
        }
        Bundle parameter = new Bundle();
        parameter.putString("ad_type", ad_type);
        parameter.putString("fb_content", content_id);
        eventLogger.logEvent("fb_mobile_add_to_wishlist", parameter);
    }

    public void logAddPaymentInfo(String ad_type, String content_id) {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        // Runs before this method's own counter, so each call also advances the first-day search
        // counter and may send the search events.
        logSearch(ad_type, content_id);
        long installTime = AdPrefs.getLong(installTimeKey, 0);
        // Counts 60 silent calls; from the 61st on, each call sends both an AdImpression and the
        // payment-info event.
        if (installTime < 60) {
            AdPrefs.putLong(installTimeKey, installTime + 1);
            return;
        }
        Bundle parameter = new Bundle();
        parameter.putString("ad_type", ad_type);
        parameter.putString("fb_content", content_id);
        eventLogger.logEvent("AdImpression", parameter);
        eventLogger.logEvent("fb_mobile_add_payment_info", parameter);
    }

    public void logCustomEvent(String key, String level) {
        initLogger();
        if (eventLogger == null) {
            return;
        }
        Bundle parameter = new Bundle();
        parameter.putString("val", level);
        // The caller's key is used directly as the event name and the level string as parameter
        // val.
        eventLogger.logEvent(key, parameter);
    }
}
