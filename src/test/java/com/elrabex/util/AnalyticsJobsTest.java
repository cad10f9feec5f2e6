/*
 * Runs each analytics and attribution job from a real start: launch opens BricksBallActivity from
 * the launcher intent, then a test calls the game's entry points or the reporters directly. Each
 * test checks the messages logged under each analytics tag, the values stored in AdPrefs, and the
 * records FirehoseEndpoint received, looked up with the first-open time read before launch. The
 * endpoint runs for the whole class, while newProcess runs before the first test and after each
 * one to drain and drop the FirehoseReporter singleton. The static helpers are shared with
 * AnalyticsRulesTest.
 */
package com.elrabex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.ads.AdManager2;
import app.ads.AdPrefs;

import com.appsflyer.AppsFlyerLib;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.bricksbreakerball.NetworkJNI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The analytics and attribution jobs, each run from its start. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    /**
     * Once per class: the endpoint must be up before any launch posts to it, and a reporter left
     * by another test class is dropped first.
     */
    @BeforeClass
    public static void startProxy() throws Exception {
        FirehoseEndpoint.start();
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        // Lets the reporter this test made finish its posts and drops it, so the next test's
        // launch builds a fresh one.
        newProcess();
    }

    @AfterClass
    public static void stopProxy() throws Exception {
        FirehoseEndpoint.stop();
    }

    @Test
    public void startStoresConversionReportsChannelAndFirstEnterOnce() throws Exception {
        // Already positive before launch; the endpoint lookups and the relaunch check at the end
        // both compare against this value.
        long opened = AdPrefs.getAppOpenTime();
        assertTrue(opened > 0);
        launch();
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("media_source", "googleadwords_int");
        conversion.put("campaign", "c1");
        // Calls the listener the launch registered directly, with a non-organic conversion, as the
        // attribution library would on success.
        AppsFlyerLib.getInstance().getConversionListener().onConversionDataSuccess(conversion);

        // The code stores af_status as the media source and media_source as the channel.
        assertEquals("Non-organic", AdPrefs.getMediaSource());
        assertEquals("googleadwords_int", AdPrefs.getAfChannel());
        // The conversion map is kept as JSON under the AppsFlyer id, so the campaign reads back
        // from it.
        assertEquals("c1", new JSONObject(AdPrefs.getAppsFlyerId()).getString("campaign"));
        JSONObject channel = FirehoseEndpoint.await("channel", opened);
        assertEquals("googleadwords_int", channel.getString("channel"));
        assertEquals("Non-organic", channel.getString("media_source"));

        // The advertising id lookup fails here, and the thread still reports the first launch.
        JSONObject first = FirehoseEndpoint.await("first_enter", opened);
        // The failed lookup leaves the id empty rather than holding the report back.
        assertEquals("", first.getString("gaid"));
        assertTrue(NetworkJNI.isGaidReady());
        // A failed lookup returns normally to any caller.
        NetworkJNI.initGaidThread(RuntimeEnvironment.getApplication());
        // The flag may be set after the record is posted, so it is polled rather than read once.
        waitFor(() -> AdPrefs.getBoolean("fh_first_enter", false));

        // A later launch of the same install keeps the first-open time and sends no first launch.
        RuntimeEnvironment.getApplication().onCreate();
        Thread.sleep(300);
        assertEquals(opened, AdPrefs.getAppOpenTime());
        assertEquals(1, FirehoseEndpoint.records("first_enter", opened).size());
    }

    @Test
    public void levelShopAndCheckInReachAnalyticsReporter() {
        launch();
        NetworkJNI.FinishLevel(35);
        NetworkJNI.openShop();
        NetworkJNI.reportQiandao(5);
        // Idling runs whatever these calls posted to the main looper before the logs are read.
        ShadowLooper.idleMainLooper();

        List<String> af = logs("AppsFlyer");
        // Finishing level 35 sends the milestones below it, each with af_level=35; level_40 is
        // above it and stays unsent.
        assertTrue(has(af, "logEvent level_10 ", "af_level=35", "af_event_type=success"));
        assertFalse(has(af, "level_40"));
        assertEquals(1, AdPrefs.getLong("shop_Open", 0));
        assertTrue(has(logs("Facebook"), "logEvent fb_mobile_tutorial_completion"));
        assertTrue(has(af, "logEvent af_initiated_checkout"));
    }

    @Test
    public void rewardedShowOnMaxPathReportsAdEvents() throws Exception {
        long opened = AdPrefs.getAppOpenTime();
        launch();
        AdManager2.getInstance().showRewardedVideo();
        // Runs main-looper work due within the next 100 ms, so delayed callbacks of the show also
        // run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertTrue(logs("Umeng").contains("onEvent Interstitial_Show video_MAX_max"));
        assertTrue(logs("Umeng").contains("onEvent RewardVideo_Show Show"));
        List<String> af = logs("AppsFlyer");
        assertTrue(has(af, "trackEvent ad_show"));
        assertTrue(has(af, "trackEvent ad_revenue", "af_currency=USD"));
        assertTrue(af.contains("trackEvent ad_watch {af_event_type=success}"));
        assertTrue(has(logs("Kochava"), "ad_type=Rewarded Video, ad_placement=max"));
        // Displayed twice (the MAX rewarded ad and the manager), rewarded once, first day counted.
        assertEquals(2, AdPrefs.getLong("fb_inst_time", 0));
        assertEquals(1, AdPrefs.getLong("fb_ad_dis", 0));
        assertEquals(2, AdPrefs.getLong("fb_f_adWa", 0));
        // The status record fills its fields against their names: network holds the bidder tag,
        // status the network name and currency the ad unit.
        JSONObject status = FirehoseEndpoint.await("ad_status", opened);
        assertEquals("BIDER_MAX", status.getString("network"));
        assertEquals("AppLovin", status.getString("status"));
        assertEquals("<MAX_REWARDED_AD_UNIT_ID>", status.getString("currency"));
    }

    @Test
    public void updateGroupPostsGroupRecordAtMostThreeTimes() throws Exception {
        long opened = AdPrefs.getAppOpenTime();
        launch();
        // Four groups in turn; the stored upload count goes 1, 2, 3, 3, so the fourth call posts
        // nothing.
        for (int group = 1; group <= 4; group++) {
            NetworkJNI.updateGroup(group);
            ShadowLooper.idleMainLooper();
            final int expected = Math.min(group, 3);
            // The count changes only once an upload completes, so it is polled until it reaches
            // the expected value.
            waitFor(() -> AdPrefs.getInt("ud_key_re_gro_r2", 0) == expected);
        }
        Thread.sleep(300);
        assertEquals(4, AdPrefs.getInt("ud_grpNm", -1));
        List<JSONObject> posted = FirehoseEndpoint.records(null, opened);
        assertEquals(3, posted.size());
        assertEquals("1", posted.get(0).getString("ab_group_id"));
        assertEquals("3", posted.get(2).getString("ab_group_id"));
        assertEquals("bricksBall", posted.get(0).getString("app_name"));
        // The device record goes over TLS to the endpoint's host.
        assertTrue(FirehoseEndpoint.tunnels.contains(FirehoseEndpoint.HOST + ":443"));
    }

    @Test
    public void appsFlyerReporterSendsAdPurchaseAndCustomEvents() {
        BricksBallActivity act = launch();
        // The banner placement is logged with its slash turned into a colon, "ca-app-pub-1:22",
        // while the video placement keeps "ca-app-pub-1/33".
        AppsFlyerReporter.kochavaTrackEventBanner("AdMob", "ca-app-pub-1/22");
        AppsFlyerReporter.kochavaTrackEventVideo("AdMob", "ca-app-pub-1/33");
        // The price table is loaded before the purchase: 1990000 micros become af_revenue=1.99 in
        // EUR, and a product not in the table would send no purchase event.
        AppsFlyerReporter.parsePayProductInfos("[{\"productId\":\"gems_100\",\"price_currency_code\":\"EUR\","
                + "\"price_amount_micros\":1990000,\"title\":\"Gems\"}]");
        AppsFlyerReporter.appsFlyerReportInnerPurchase(act, "gems_100");
        AppsFlyerReporter.reportAdWatch(act);
        AppsFlyerReporter.reportGamePlaying(act, "start");
        // The JSON parameters reach AppsFlyer as separate values n=3 and tag=x, and Kochava as the
        // raw string.
        AppsFlyerReporter.appsflyerTrackEvent(act, "stage", "{\"n\":3,\"tag\":\"x\"}");

        List<String> kochava = logs("Kochava");
        assertTrue(has(kochava, "ad_size=SMART_BANNER, ad_placement=ca-app-pub-1:22}"));
        assertTrue(has(kochava, "ad_type=Rewarded Video, ad_placement=ca-app-pub-1/33}"));
        assertTrue(has(kochava, "name=Gems, price=1.99"));
        assertTrue(has(kochava, "Custom Event {stage={\"n\":3,\"tag\":\"x\"}, name=stage}"));
        assertTrue(logs("Umeng").contains("onEvent Banner_Show Show"));
        List<String> af = logs("AppsFlyer");
        assertTrue(has(af, "trackEvent af_purchase", "af_revenue=1.99", "af_currency=EUR", "af_content_id=gems_100"));
        assertTrue(af.contains("trackEvent ad_watch {af_event_type=success}"));
        assertTrue(af.contains("trackEvent af_game_playing {af_event_type=start}"));
        assertTrue(has(af, "trackEvent stage", "n=3", "tag=x"));
    }

    @Test
    public void installReferrerBroadcastLogsChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Once decoded the value reads utm_source=google-play&pid=fb&af_sub1=x&af_sub2=y:
        // utm_source becomes the channel, and pid, af_sub1 and af_sub2 joined by # become the
        // child channel.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dgoogle-play%26pid%3Dfb%26af_sub1%3Dx%26af_sub2%3Dy");
        app.sendBroadcast(referrer);
        ShadowLooper.idleMainLooper();
        List<String> log = logs("zzb_channel");
        assertTrue(log.contains("channel id is google-play"));
        assertTrue(log.contains("child channel id is fb#x#y"));

        // The manifest declares exactly one receiver for this action; it is built by reflection so
        // onReceive can be called with a different action.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(referrer, 0);
        assertEquals(1, found.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(found.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        ShadowLog.clear();
        receiver.onReceive(app, new Intent("android.intent.action.VIEW").putExtra("referrer", "utm_source=a"));
        assertEquals(List.of("receive invalid action android.intent.action.VIEW"), logs("zzb_channel"));
    }

    // ---- shared helpers ----

    /**
     * Robolectric makes a new Application for each test but keeps plain Java statics: the next test's
     * start is a new process only if the reporter singleton is dropped, as a new process would have it.
     */
    static void newProcess() throws Exception {
        Field instance = FirehoseReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object last = instance.get(null);
        if (last != null) {
            // The last launch's posts end with its process, before the next launch starts.
            Field executor = FirehoseReporter.class.getDeclaredField("executor");
            // An empty task is then submitted and its future awaited for up to 10 s; a timeout
            // throws and fails the caller.
            executor.setAccessible(true);
            ((ExecutorService) executor.get(last)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        }
        instance.set(null, null);
    }

    static BricksBallActivity launch() {
        // A fresh process starts on the default (MAX) path; the flag is a process-wide static.
        AdManager2.getInstance().useLegacyAds = true;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Created, started and resumed, then the main looper is idled so work posted during the
        // start has run before the test looks.
        BricksBallActivity act = Robolectric.buildActivity(BricksBallActivity.class, launch)
                .create().start().resume().get();
        ShadowLooper.idleMainLooper();
        return act;
    }

    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** Whether one line holds all the parts. */
    static boolean has(List<String> lines, String... parts) {
        for (String line : lines) {
            // Every part is checked on the line; with no parts any line matches, and an empty list
            // never does, e.g. has(["a b"], "a", "b") is true but has(["a", "b"], "a", "b") is
            // false.
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so a true one returns at once; otherwise each pass
        // sleeps 20 ms and idles the main looper, failing with "timed out" after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
