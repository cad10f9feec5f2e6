/*
 * Forwards game, ad and purchase events to AppsFlyer, Kochava's Tracker and Umeng's MobclickAgent
 * through static methods of a class that cannot be instantiated. The ad-display methods send a
 * Kochava event with network, type and placement, and most also count a show under a fixed Umeng
 * event ID. Purchase reporting depends on shared state: parsePayProductInfos must first fill the
 * static product list from a JSON array, and appsFlyerReportInnerPurchase then looks up price,
 * currency and title by product ID.
 */
package com.elrabex.util;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.elrabex.base.PosedonLog;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.kochava.base.Tracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerReporter {

    private static final String TAG = "AppsFlyerReporter";

    /**
     * Catalogue shared by parsePayProductInfos, which replaces it, and getProductInfo, which
     * searches it; it stays empty until a parse with non-empty input.
     */
    private static List<ProductInfo> mProductInfoList = new ArrayList<>();

    private AppsFlyerReporter(){
    }

    /**
     * Slashes in the placement become colons, e.g. 'a/b' gives 'a:b', and a null placement throws
     * before anything is sent; a show is also counted under Banner_Show.
     */
    public static void kochavaTrackEventBanner(String adName, String adPlacement){
        PosedonLog.d(TAG, "kochavaTrackEvent Banner");
        adPlacement = adPlacement.replaceAll("/", ":");
        Tracker.sendEvent(new Tracker.Event(12)
                .setAdNetworkName(adName).setAdType("Banner").setAdSize("SMART_BANNER").setAdPlacement(adPlacement));
        ReportEvent(Table_Banner,"Show");
    }

    /**
     * Same as the banner method, but with medium size and the MidBanner_Show count.
     */
    public static void kochavaTrackEventMBanner(String adName, String adPlacement){
        PosedonLog.d(TAG, "kochavaTrackEvent MBanner");
        adPlacement = adPlacement.replaceAll("/", ":");
        Tracker.sendEvent(new Tracker.Event(12)
                .setAdNetworkName(adName).setAdType("Banner").setAdSize("MEDIUM_BANNER").setAdPlacement(adPlacement));
        ReportEvent(Table_mBanner,"Show");
    }

    /**
     * Only Kochava is told; native ads have no Umeng count.
     */
    public static void kochavaTrackEventNative(String adName, String adPlacement){
        PosedonLog.d(TAG, "kochavaTrackEvent Native");
        adPlacement = adPlacement.replaceAll("/", ":");
        Tracker.sendEvent(new Tracker.Event(12)
                .setAdNetworkName(adName).setAdType("Native").setAdPlacement(adPlacement));
    }

    public static void kochavaTrackEventInterstitial(String adName, String adPlacement){
        PosedonLog.d(TAG, "kochavaTrackEvent Interstitial");
        adPlacement = adPlacement.replaceAll("/", ":");
        Tracker.sendEvent(new Tracker.Event(12)
                .setAdNetworkName(adName).setAdType("Interstitial").setAdPlacement(adPlacement));
        ReportEvent(Table_Interstitial,"Show");
    }

    /**
     * Unlike the other ad methods, the placement is sent as given, without slash-to-colon
     * replacement.
     */
    public static void kochavaTrackEventVideo(String adName, String adPlacement){
        PosedonLog.d(TAG, "kochavaTrackEvent Video");
        Tracker.sendEvent(new Tracker.Event(12)
                .setAdNetworkName(adName).setAdType("Rewarded Video").setAdPlacement(adPlacement));
        ReportEvent(Table_RewardVideo,"Show");
    }

    /**
     * Copies each top-level JSON key into the AppsFlyer map, keeping nested values as JSON objects
     * or arrays. If the string is not a JSON object, the exception is printed and AppsFlyer still
     * gets the event with an empty map, while Kochava receives the raw string as a custom value
     * under eventName.
     */
    public static void appsflyerTrackEvent(Context context, String eventName, String jsonValue) {
        Map<String, Object> eventValue = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonValue);
            Iterator<String> it = json.keys();
            while(it.hasNext()){
                String key = it.next();
                Object value = json.get(key);
                eventValue.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
        PosedonLog.d(TAG, "appsFlyer eventValue=" + eventValue);
        Tracker.sendEvent(new Tracker.Event("Custom Event")
                .addCustom(eventName, jsonValue)
                .setName(eventName));
    }


    public static void appsFlyerReportInnerWXPurchase(Context context, String productId){

    }

    /**
     * 内购商品参数明细
     * af_revenue：价格
     * af_currency：该价格使用的币种
     * af_content_type:这笔交易是针对于什么类型的商品
     * af_content_id:这笔交易是针对于哪一款商品
     */
    public static void appsFlyerReportInnerPurchase(Context context, String productId){
        PosedonLog.d(TAG, "appsFlyer reportRevenueOfInnerPurchase   productId:" + productId);
        // An ID not in the loaded catalogue, or any ID before the first parse, reports nothing to
        // either service.
        ProductInfo info = getProductInfo(productId);
        if(info != null){
            PosedonLog.d(TAG, "appsFlyer reportRevenueOfInnerPurchase   REVENUE:" +
                    info.price_amount + "  CURRENCY:" + info.price_currency_code);
            Map<String, Object> eventValue = new HashMap<>();
            // Revenue is in whole currency units, as converted during parsing, e.g. about 0.99
            // rather than 990000 micros.
            eventValue.put("af_revenue", info.price_amount);
            eventValue.put("af_content_type", "inner_purchase");
            eventValue.put("af_content_id", productId);
            eventValue.put("af_currency", info.price_currency_code);
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase", eventValue);
            Tracker.sendEvent(new Tracker.Event(6)
                    .setGooglePlayReceipt("receipt json", "receipt json signature")
                    .setName(info.title)
                    .setPrice(info.price_amount)
                    .setContentId(info.productId)
                    .setCurrency(info.price_currency_code));
        }
    }

    public static void reportAdWatch(Context context){
        // 广告观看成功
        Map<String,Object> eventValues = new HashMap<>();
        eventValues.put("af_event_type", "success");
        AppsFlyerLib.getInstance().trackEvent(context, "ad_watch", eventValues);
        PosedonLog.d(TAG, "appsFlyer 上报reportAdWatch");
    }
    public static void reportGamePlaying(Context context, String eventType){
        // 参与游戏事件，同时上报到友盟
        Map<String,Object> eventValues = new HashMap<>();
        eventValues.put("af_event_type", eventType);
        String eventName = "af_game_playing";
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, eventValues);
        PosedonLog.d(TAG, "reportGamePlaying eventType =  " + eventType);
        // The same eventType becomes the Umeng label under Play_Time, so both services get
        // identical values.
        ReportEvent(Table_PlayTime,eventType);
    }



    public static void parsePayProductInfos(String info) {
        if (!TextUtils.isEmpty(info)) {
            // Empty or null input leaves the previous catalogue in place. If parsing fails midway,
            // the entries added before the failure stay.
            mProductInfoList.clear();
            try {
                // 将字符串以JSONArray的组织格式保存
                JSONArray jsonArray = new JSONArray(info);
                // 遍历JSONArray
                for (int i = 0; i < jsonArray.length(); i++) {
                    // 取出单个的JSONObject
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Missing fields default to an empty string or zero, so an entry without
                    // productId is stored with '' as its ID.
                    String productId = "";
                    String price_currency_code = "";
                    float price_amount = 0;
                    String title = "";
                    // 分别取出数据
                    if (jsonObject.has("productId")) {
                        productId = jsonObject.getString("productId");
                    }

                    if (jsonObject.has("price_currency_code")) {
                        price_currency_code = jsonObject.getString("price_currency_code");
                    }

                    if (jsonObject.has("price_amount_micros")) {
                        // The long micros value is divided by 1,000,000, e.g. 990000 gives about
                        // 0.99.
                        price_amount = jsonObject.getLong("price_amount_micros");
                        if(0 != price_amount){
                            price_amount /= 1000000.0f;
                        }
                    }
                    if (jsonObject.has("title")) {
                        title = jsonObject.getString("title");
                    }

                    mProductInfoList.add(new ProductInfo(productId, price_currency_code, price_amount, title));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(PosedonLog.isDebugModel()){
                for(ProductInfo productInfo : mProductInfoList){
                    PosedonLog.d(TAG, "parsePayProductInfos  productId:" + productInfo.productId +
                            "  price_currency_code:" + productInfo.price_currency_code +
                            "  price_amount:" + productInfo.price_amount +
                            "  title:" + productInfo.title);
                }
            }
        }
    }

    private static ProductInfo getProductInfo(String productId){
        ProductInfo info = null;
        for (ProductInfo productInfo : mProductInfoList){
            // Matching ignores case and scans the whole list, so with duplicate IDs the last entry
            // wins; a null productId matches nothing and null is returned.
            if(productInfo != null && productInfo.productId.equalsIgnoreCase(productId)){
                info = productInfo;
            }
        }
        return info;
    }

    /**
     * Umeng event IDs used by ReportEvent.
     */
    private static final String Table_Banner = "Banner_Show";
    private static final String Table_mBanner = "MidBanner_Show";
    private static final String Table_Interstitial = "Interstitial_Show";
    private static final String Table_PlayTime = "Play_Time";
    private static final String Table_RewardVideo = "RewardVideo_Show";

    private static void ReportEvent(String tableName,String value){
        // The table name is the Umeng event ID and value is its label; the context comes from
        // BricksBallActivity.getContext(), not from the caller.
        MobclickAgent.onEvent(BricksBallActivity.getContext(),tableName,value);
    }
}
