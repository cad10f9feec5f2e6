package com.elrabex.util;

import android.content.Context;

import com.elrabex.base.PosedonLog;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static ad event calls, handed on to Umeng and to AppsFlyerReporter (AppsFlyer and Kochava). It
 * is never instantiated. No call throws: without a context the event is logged and dropped, and a
 * failure inside a reporter is logged, so the ad flow around the call goes on.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    private EventLogger() {
    }

    /**
     * The event id is the Umeng event id and value is its label, sent with the activity's context
     * as AppsFlyerReporter does.
     */
    public static void logEvent(String eventId, String value) {
        Context context = BricksBallActivity.getContext();
        if (context == null) {
            PosedonLog.d(TAG, "no context, dropped " + eventId + " " + value);
            return;
        }
        try {
            MobclickAgent.onEvent(context, eventId, value);
        } catch (RuntimeException e) {
            PosedonLog.d(TAG, "logEvent " + eventId + " failed: " + e);
        }
    }

    /**
     * An ad (interstitial or rewarded video) was displayed. The Umeng count is sent by the caller's
     * logEvent("Interstitial_Show", ..), so this goes to AppsFlyer and Kochava only.
     */
    public static void logInterstitialShown(Context context) {
        if (context == null) {
            PosedonLog.d(TAG, "no context, dropped logInterstitialShown");
            return;
        }
        try {
            AppsFlyerReporter.appsflyerTrackEvent(context, "ad_show", "{}");
        } catch (RuntimeException e) {
            PosedonLog.d(TAG, "logInterstitialShown failed: " + e);
        }
    }

    /**
     * The revenue of one displayed ad in US dollars, sent as af_revenue with af_currency USD.
     */
    public static void logAdRevenue(Context context, double revenue) {
        if (context == null) {
            PosedonLog.d(TAG, "no context, dropped logAdRevenue " + revenue);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // JSONObject refuses NaN and infinities; those send an empty value map.
            try {
                json.put("af_revenue", revenue);
                json.put("af_currency", "USD");
            } catch (JSONException e) {
                PosedonLog.d(TAG, "logAdRevenue bad revenue " + revenue);
            }
            AppsFlyerReporter.appsflyerTrackEvent(context, "ad_revenue", json.toString());
        } catch (RuntimeException e) {
            PosedonLog.d(TAG, "logAdRevenue failed: " + e);
        }
    }

    /**
     * The reward of a rewarded video was earned: Kochava's rewarded video ad event for the network
     * and placement, with Umeng's RewardVideo_Show count.
     */
    public static void logRewardEvent(String network, String placement) {
        if (BricksBallActivity.getContext() == null) {
            PosedonLog.d(TAG, "no context, dropped logRewardEvent " + network + " " + placement);
            return;
        }
        try {
            AppsFlyerReporter.kochavaTrackEventVideo(network, placement);
        } catch (RuntimeException e) {
            PosedonLog.d(TAG, "logRewardEvent failed: " + e);
        }
    }

    /**
     * A rewarded video was watched to the end: AppsFlyer's ad_watch success event.
     */
    public static void logRewardComplete(Context context) {
        if (context == null) {
            PosedonLog.d(TAG, "no context, dropped logRewardComplete");
            return;
        }
        try {
            AppsFlyerReporter.reportAdWatch(context);
        } catch (RuntimeException e) {
            PosedonLog.d(TAG, "logRewardComplete failed: " + e);
        }
    }
}
