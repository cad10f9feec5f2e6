/*
 * Pins down the rules under the analytics jobs, reusing the launch, log and polling helpers and
 * the endpoint lifecycle of AnalyticsJobsTest. It covers milestones sent once per level step,
 * counters that log only past a threshold, a one-day window for the search counter, a failed
 * upload that is retried and not counted, install referrer splitting and product price matching.
 * The private helpers clear the Android log first, so a check right after one sees only that
 * call's output.
 */
package com.elrabex.util;

import static com.elrabex.util.AnalyticsJobsTest.has;
import static com.elrabex.util.AnalyticsJobsTest.launch;
import static com.elrabex.util.AnalyticsJobsTest.logs;
import static com.elrabex.util.AnalyticsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.ads.AdPrefs;

import com.elrabex.bricksbreakerball.NetworkJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The rules the analytics jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsRulesTest {

    /**
     * Starts the endpoint for this class and drops any reporter singleton another class left
     * behind.
     */
    @BeforeClass
    public static void startProxy() throws Exception {
        FirehoseEndpoint.start();
        AnalyticsJobsTest.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        AnalyticsJobsTest.newProcess();
    }

    @AfterClass
    public static void stopProxy() throws Exception {
        FirehoseEndpoint.stop();
    }

    @Test
    public void milestoneLadderSendsEachLevelOnceAndGatesCartAndRegistration() {
        launch();
        assertEquals(List.of(), finish(9));
        assertFalse(has(logs("Facebook"), "fb_mobile_add_to_cart"));
        // One finish at 45 sends every milestone it passed, 10 through 40, each once, yet still no
        // cart event.
        assertEquals(Arrays.asList("level_10", "level_20", "level_30", "level_40"), finish(45));
        assertTrue(has(logs("AppsFlyer"), "logEvent level_40 ", "af_level=45"));
        assertFalse(has(logs("Facebook"), "fb_mobile_add_to_cart"));
        assertEquals(List.of(), finish(46));
        // The cart event comes with the next finish after level_40 was sent, while registration is
        // still held back.
        assertTrue(has(logs("Facebook"), "fb_mobile_add_to_cart"));
        assertFalse(has(logs("Facebook"), "fb_mobile_complete_registration"));
        assertEquals(Arrays.asList("level_50", "level_60"), finish(61));
        assertTrue(has(logs("Facebook"), "fb_mobile_complete_registration"));
        assertTrue(has(logs("AppsFlyer"), "logEvent af_level_achieved", "af_level=61"));
        // No 80 or 100 milestone.
        assertEquals(List.of("level_70"), finish(89));
        // At 149 the steps sent are 90 and 110, with nothing from 120 to 140; 150 is its own step
        // and 200 adds nothing.
        assertEquals(Arrays.asList("level_90", "level_110"), finish(149));
        assertEquals(List.of("level_150"), finish(150));
        assertEquals(List.of(), finish(200));
    }

    @Test
    public void eachCounterLogsOnlyPastItsThreshold() {
        launch();
        // Preset to 29: the first opening logs nothing, the second logs AdImpression with
        // ad_type=30 and checkout, and the counter then reads 30.
        AdPrefs.putLong("shop_Open", 29);
        NetworkJNI.openShop();
        ShadowLooper.idleMainLooper();
        assertFalse(has(logs("Facebook"), "AdImpression"));
        NetworkJNI.openShop();
        ShadowLooper.idleMainLooper();
        assertTrue(has(logs("Facebook"), "logEvent AdImpression", "ad_type=30"));
        assertTrue(has(logs("Facebook"), "fb_mobile_initiated_checkout"));
        assertEquals(30, AdPrefs.getLong("shop_Open", 0));

        AnalyticsReporter reporter = AnalyticsReporter.getInstance(RuntimeEnvironment.getApplication());
        // Each counter is preset just short of its threshold: the first round of three calls logs
        // none of the events, the second logs each with its placement as fb_content.
        AdPrefs.putLong("fb_adClicked", 19);
        AdPrefs.putLong("fb_ad_dis", 19);
        AdPrefs.putLong("fb_inst_time", 59);
        reporter.logAdClick("MAX", "p1");
        reporter.logAddToWishlist("MAX", "p2");
        reporter.logAddPaymentInfo("MAX", "p3");
        assertFalse(has(logs("Facebook"), "AdClick"));
        assertFalse(has(logs("Facebook"), "fb_mobile_add_to_wishlist"));
        assertFalse(has(logs("Facebook"), "fb_mobile_add_payment_info"));
        reporter.logAdClick("MAX", "p1");
        reporter.logAddToWishlist("MAX", "p2");
        reporter.logAddPaymentInfo("MAX", "p3");
        assertTrue(has(logs("Facebook"), "logEvent AdClick", "fb_content=p1"));
        assertTrue(has(logs("Facebook"), "logEvent fb_mobile_add_to_wishlist", "fb_content=p2"));
        assertTrue(has(logs("Facebook"), "logEvent fb_mobile_add_payment_info", "fb_content=p3"));
    }

    @Test
    public void searchCountsOnlyInTheFirstDay() {
        launch();
        AnalyticsReporter reporter = AnalyticsReporter.getInstance(RuntimeEnvironment.getApplication());
        long day = 24L * 60 * 60 * 1000;
        // First open set a day and a minute ago: outside the first day the search counter stays at
        // 21, while fb_inst_time still counts from 0 to 1.
        AdPrefs.putLong(AdPrefs.APP_OPEN_KEY, System.currentTimeMillis() - day - 60000);
        AdPrefs.putLong("fb_f_adWa", 21);
        reporter.logAddPaymentInfo("MAX", "p");
        assertEquals(21, AdPrefs.getLong("fb_f_adWa", 0));
        assertEquals(1, AdPrefs.getLong("fb_inst_time", 0));

        // A minute inside the first day the counter counts again: 22 logs nothing, 23 logs
        // fb_mobile_search and af_search with the ad type.
        AdPrefs.putLong(AdPrefs.APP_OPEN_KEY, System.currentTimeMillis() - day + 60000);
        reporter.logAddPaymentInfo("MAX", "p");
        assertEquals(22, AdPrefs.getLong("fb_f_adWa", 0));
        assertFalse(has(logs("Facebook"), "fb_mobile_search"));
        reporter.logAddPaymentInfo("MAX", "p");
        assertTrue(has(logs("Facebook"), "logEvent fb_mobile_search", "ad_type=MAX"));
        assertTrue(has(logs("AppsFlyer"), "logEvent af_search", "af_level=MAX"));
    }

    @Test
    public void failedGroupUploadIsNotCountedAndTriedAgain() throws Exception {
        long opened = AdPrefs.getAppOpenTime();
        launch();
        // The endpoint answers 500 yet still records the post, so the first attempt is seen before
        // the status goes back to 200.
        FirehoseEndpoint.status = 500;
        try {
            NetworkJNI.updateGroup(7);
            ShadowLooper.idleMainLooper();
            waitFor(() -> FirehoseEndpoint.records(null, opened).size() == 1);
            FirehoseEndpoint.status = 200;
            // The second try comes after a 5 s pause.
            waitFor(() -> FirehoseEndpoint.records(null, opened).size() == 2);
            waitFor(() -> AdPrefs.getInt("ud_key_re_gro_r2", 0) > 0);
            // A short wait after the count first moves shows the retried upload counted once and
            // the failed one not at all.
            Thread.sleep(100);
            assertEquals(1, AdPrefs.getInt("ud_key_re_gro_r2", 0));
        } finally {
            FirehoseEndpoint.status = 200;
        }
    }

    @Test
    public void referrerIsSplitIntoPairs() {
        // Pairs split on & and =: the later utm_source wins, pid gives the child channel, and the
        // "null" af_sub1, empty af_sub2 and bare flag add nothing.
        assertEquals(Arrays.asList("channel id is b", "child channel id is p"),
                referrer("utm_source=a&utm_source=b&pid=p&af_sub1=null&af_sub2=&flag"));
        // Without pairs only the child line is logged, with null; a bad percent escape or an empty
        // value logs nothing.
        assertEquals(List.of("child channel id is null"), referrer("no pairs here"));
        assertEquals(List.of(), referrer("utm_source=%zz"));
        assertEquals(List.of(), referrer(""));
    }

    @Test
    public void productsAreParsedAndMatchedIgnoringCase() {
        Application app = RuntimeEnvironment.getApplication();
        // Matching ignores case and a later entry replaces an earlier one, so "Coins" gets 4.99; a
        // product with no price sends 0.0, an unknown one nothing.
        AppsFlyerReporter.parsePayProductInfos("[{\"productId\":\"coins\",\"price_currency_code\":\"USD\","
                + "\"price_amount_micros\":990000},{\"productId\":\"COINS\",\"price_currency_code\":\"USD\","
                + "\"price_amount_micros\":4990000},{\"productId\":\"free\"}]");
        assertTrue(purchase(app, "Coins").contains("af_revenue=4.99"));
        assertTrue(purchase(app, "free").contains("af_revenue=0.0"));
        assertEquals("", purchase(app, "unknown"));
        // An empty string keeps the previous table, while text that is not JSON leaves none, so
        // coins is no longer found.
        AppsFlyerReporter.parsePayProductInfos("");
        assertTrue(purchase(app, "coins").contains("af_revenue=4.99"));
        AppsFlyerReporter.parsePayProductInfos("not json");
        assertEquals("", purchase(app, "coins"));
        // Gold is still priced at 2.0 though it has no currency and a non-object follows it in the
        // array.
        AppsFlyerReporter.parsePayProductInfos("[{\"productId\":\"gold\",\"price_amount_micros\":2000000}, 7]");
        assertTrue(purchase(app, "gold").contains("af_revenue=2.0"));

        ShadowLog.clear();
        // Unparsable parameters reach AppsFlyer as an empty map and Kochava as the raw text.
        AppsFlyerReporter.appsflyerTrackEvent(app, "stage", "not json");
        assertEquals(List.of("trackEvent stage {}"), logs("AppsFlyer"));
        assertTrue(has(logs("Kochava"), "Custom Event {stage=not json, name=stage}"));
    }

    // ---- helpers ----

    private static List<String> finish(int level) {
        // Returns the level_ event names AppsFlyer logged for this finish: the text between
        // "logEvent " and the next space, e.g. "level_40" from "logEvent level_40 {...}".
        ShadowLog.clear();
        NetworkJNI.FinishLevel(level);
        ShadowLooper.idleMainLooper();
        List<String> sent = new ArrayList<>();
        for (String line : logs("AppsFlyer")) {
            if (line.startsWith("logEvent level_")) {
                sent.add(line.substring("logEvent ".length(), line.indexOf(' ', "logEvent ".length())));
            }
        }
        return sent;
    }

    private static List<String> referrer(String value) {
        ShadowLog.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", value));
        ShadowLooper.idleMainLooper();
        return logs("zzb_channel");
    }

    /** The af_purchase event the purchase of this product sent, "" if none. */
    private static String purchase(Application app, String productId) {
        ShadowLog.clear();
        AppsFlyerReporter.appsFlyerReportInnerPurchase(app, productId);
        for (String line : logs("AppsFlyer")) {
            if (line.startsWith("trackEvent af_purchase")) {
                return line;
            }
        }
        return "";
    }
}
