/*
 * Drives the ad layer end to end through a BricksBallActivity launched under Robolectric, with the
 * shadow GameSide recording the codes the game receives in GameSide.calls. Each test calls start,
 * which can first store an ad config through AdPrefs, then clears the recorded calls, launches the
 * activity and drains the main looper. run then moves the looper clock forward so delayed loads
 * and callbacks fire. Assertions read the recorded codes, log lines from ShadowLog through logged,
 * and views attached to the content root through added. A Firehose endpoint runs for the whole
 * class, and the flag reset after each test keeps the AdManager2 singleton on its default path.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.ads.max.MaxBanner;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.bricksbreakerball.GameSide;
import com.elrabex.util.FirehoseEndpoint;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's ad calls, run from the app's start: the MAX path on the bundled config and the adapter
 * path on a stored config with open_Max_r1 = 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class)
public class AdsFlowTest {

    /** Vungle first (not loaded at start), AdMob twice, then AppLovin, Facebook, AdColony, Vungle interstitial. */
    static final String ADAPTER_CONFIG = "{\"sdk_config\":{\"admob\":{\"app_id\":\"YOUR_ADMOB_APP_ID\"},"
            + "\"facebook\":{\"app_id\":\"YOUR_FACEBOOK_APP_ID\"},\"vungle\":{\"app_id\":\"YOUR_VUNGLE_APP_ID\"}},"
            + "\"placement_config\":{\"global\":[\"vungle#YOUR_VUNGLE_REWARDED_ID#3\",\"admob#YOUR_ADMOB_UNIT_ID_1#3\","
            + "\"admob#YOUR_ADMOB_UNIT_ID_2#2\",\"applovin_inter#YOUR_APPLOVIN_ZONE_ID#1\",\"facebook#YOUR_FB_PLACEMENT_ID#2\","
            + "\"adcolony#YOUR_ADCOLONY_ZONE_ID_1#1\",\"vungle_inter#YOUR_VUNGLE_INTER_ID#1\"]},\"open_Max_r1\":1}";

    /** Firehose reports of ad displays go to the endpoint on this machine rather than out. */
    @BeforeClass
    public static void loopbackProxy() throws Exception {
        // Started once, before any test, so every test in the class reports to the same endpoint.
        FirehoseEndpoint.start();
    }

    /**
     * Stopped once after the last test so the endpoint does not outlive the class.
     */
    @AfterClass
    public static void closeProxy() throws Exception {
        FirehoseEndpoint.stop();
    }

    /** AdManager2 never sets the flag back, so the default path is restored for the tests that follow. */
    @After
    public void restoreDefaultPath() {
        // A later test therefore starts with true, whatever value an adapter-path test left
        // behind.
        AdManager2.getInstance().useLegacyAds = true;
    }

    /**
     * Launches the game with the package's launch intent. A non-null storedConfig is written under
     * AdPrefs.CONFIG_KEY before the activity is created, so the ad layer can read it at startup.
     * Null leaves the stored value as it is, and the tests that pass null expect useLegacyAds to
     * be true. Recorded calls are cleared before launch so that codes sent during startup, such as
     * video:1, stay visible to the caller.
     */
    static BricksBallActivity start(String storedConfig) {
        if (storedConfig != null) {
            AdPrefs.putString(AdPrefs.CONFIG_KEY, storedConfig);
        }
        GameSide.calls.clear();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        BricksBallActivity act = Robolectric.buildActivity(BricksBallActivity.class, launch).create().start().resume().get();
        // Runs the tasks already due without moving the clock, so startup callbacks posted to the
        // main looper have run before the activity is returned.
        run(0);
        return act;
    }

    /**
     * Moves the main looper's clock forward by millis, running every task due in that window, then
     * runs whatever is due at the new time. For example, the banner test calls run(9_000) and then
     * run(1_000), so a task posted 10 000 ms after start runs only during the second call.
     */
    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True if any message under tag contains text as a substring. The match can come from any
     * earlier point in the test, startup included, not only from the step just taken.
     */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the direct children of the activity's android.R.id.content frame that are instances
     * of type, in child order. Views nested deeper, or attached to another window, are not found,
     * so an empty list means no view of that class sits directly there yet.
     */
    static <T extends View> List<T> added(BricksBallActivity act, Class<T> type) {
        ViewGroup content = act.findViewById(android.R.id.content);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                found.add(type.cast(content.getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * On the default path the startup load reports code 1 to the game. One rewarded show then
     * sends code 2 first, and the Kochava, Umeng and AppsFlyer log lines are checked as the reward
     * analytics.
     */
    @Test
    public void maxRewardedVideoGivesOneThenTwoWithRewardAnalytics() {
        start(null);
        assertTrue(AdManager2.getInstance().useLegacyAds);
        assertTrue(GameSide.calls.contains("video:1"));

        GameSide.calls.clear();
        AdManager2.getInstance().showRewardedVideo();
        // 50 ms of looper time lets the show and reward callbacks run. calls.get(0) then requires
        // video:2 to be the first code recorded after the clear.
        run(50);

        assertEquals("video:2", GameSide.calls.get(0));
        assertTrue(logged("Kochava", "Rewarded Video"));
        assertTrue(logged("Umeng", "onEvent RewardVideo_Show Show"));
        assertTrue(logged("AppsFlyer", "trackEvent ad_watch"));
        assertTrue(logged("Umeng", "onEvent Interstitial_Show video_MAX_max"));
    }

    /** A rewarded call that finds no ad ready leaves no pending reward for the next interstitial. */
    @Test
    public void maxInterstitialGivesFiveEvenAfterARewardedCallFoundNoAd() {
        BricksBallActivity act = start(null);
        // Showing the same unit's MaxRewardedAd directly, with no listener, uses up the loaded ad
        // outside AdManager2, so its next rewarded call finds nothing to show.
        MaxRewardedAd rewarded = MaxRewardedAd.getInstance("<MAX_REWARDED_AD_UNIT_ID>", act);
        rewarded.setListener(null);
        rewarded.showAd();
        GameSide.calls.clear();
        AdManager2.getInstance().showRewardedVideo();
        run(50);
        // The failed rewarded call records no code at all, neither a reward nor a close.
        assertTrue(GameSide.calls.isEmpty());
        AdManager2.getInstance().showInterstitial();
        run(50);

        assertTrue(logged("AppLovin", "MaxInterstitialAd <MAX_INTERSTITIAL_AD_UNIT_ID> showAd"));
        assertTrue(logged("Umeng", "onEvent Interstitial_Show inter_MAX_max"));
        // The list itself is the assertion message, so a failure shows which codes did arrive.
        assertTrue(GameSide.calls.toString(), GameSide.calls.contains("video:5"));
        // The interstitial's close must not be counted as a reward: no code 2 and none of the
        // reward analytics lines.
        assertFalse(GameSide.calls.contains("video:2"));
        assertFalse(logged("Kochava", "Rewarded Video"));
        assertFalse(logged("AppsFlyer", "trackEvent ad_watch"));
    }

    /** On the MAX path each readiness check answers for its own format. */
    @Test
    public void maxReadinessChecksAnswerForTheirOwnFormat() {
        BricksBallActivity act = start(null);
        // Both checks answer true right after startup, before anything is used up.
        assertTrue(AdManager2.getInstance().isRewardedReady());
        assertTrue(AdManager2.getInstance().showInterstitialIfReady());

        // The MAX SDK's rewarded ad is used up elsewhere and no new one arrives.
        MaxRewardedAd rewarded = MaxRewardedAd.getInstance("<MAX_REWARDED_AD_UNIT_ID>", act);
        // Clearing the listener first keeps the game and AdManager2 from hearing about this show.
        rewarded.setListener(null);
        rewarded.showAd();

        // Using up the rewarded ad turns only the rewarded check false; the interstitial check
        // still answers true.
        assertFalse(AdManager2.getInstance().isRewardedReady());
        assertTrue(AdManager2.getInstance().showInterstitialIfReady());
    }

    @Test
    public void maxBannerLoadsTenSecondsLaterAndShowsAndHides() {
        // show is requested at once, but no MaxAdView is attached during the first 9 000 ms of
        // looper time after startup.
        BricksBallActivity act = start(null);
        MaxBanner.getInstance().show();
        run(9_000);
        assertTrue(added(act, MaxAdView.class).isEmpty());

        // The last 1 000 ms crosses the delay: exactly one banner view is attached, and it is
        // visible because show was already requested.
        run(1_000);
        List<MaxAdView> banners = added(act, MaxAdView.class);
        assertEquals(1, banners.size());
        assertEquals(View.VISIBLE, banners.get(0).getVisibility());
        // hide and show act on the banner already attached, switching it between GONE and VISIBLE
        // at once with no looper run in between.
        MaxBanner.getInstance().hide();
        assertEquals(View.GONE, banners.get(0).getVisibility());
        MaxBanner.getInstance().show();
        assertEquals(View.VISIBLE, banners.get(0).getVisibility());
        // Hidden again so the banner is not left showing at the end of the test.
        MaxBanner.getInstance().hide();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adapterPathShowsFirstReadyPlacementAndReportsTwoThenFive() throws Exception {
        start(ADAPTER_CONFIG);
        assertFalse(AdManager2.getInstance().useLegacyAds);
        // The adapter list is private, so it is read by reflection. The seven placements in
        // ADAPTER_CONFIG give six networks in config order: the two admob entries appear as a
        // single ADMOB entry.
        Field field = AdManager2.class.getDeclaredField("adapters");
        field.setAccessible(true);
        List<AdType> networks = new ArrayList<>();
        for (AdProvider adapter : (List<AdProvider>) field.get(AdManager2.getInstance())) {
            networks.add(adapter.getNetwork());
        }
        assertEquals(Arrays.asList(AdType.VUNGLE, AdType.ADMOB, AdType.APPLOVIN_INTERSTITIAL, AdType.FACEBOOK_ADS,
                AdType.ADCOLONY_ADS, AdType.VUNGLE_INTERSTITIAL), networks);
        // Code 1 is still expected at startup on this path, even though the first-listed Vungle
        // placement is not loaded then.
        assertTrue(GameSide.calls.contains("video:1"));
        assertTrue(AdManager2.getInstance().isRewardedReady());
        assertTrue(AdManager2.getInstance().showInterstitialIfReady());

        // Vungle's placement comes first but has no ad: AdMob's first unit plays.
        GameSide.calls.clear();
        AdManager2.getInstance().showRewardedVideo();
        run(50);
        assertTrue(logged("MobileAds", "RewardedAd.show YOUR_ADMOB_UNIT_ID_1"));
        assertFalse(logged("Vungle", "playAd"));
        // Exactly one code is recorded, the reward from AdMob, and no close code arrives within
        // the 50 ms.
        assertEquals(Arrays.asList("video:2"), GameSide.calls);
        // No rewarded adapter is showable now; Facebook's interstitial still is.
        assertTrue(AdManager2.getInstance().isRewardedReady());
        assertFalse(AdManager2.getInstance().showInterstitialIfReady());

        // AdMob is never "ready" for interstitials and AppLovin has not loaded yet: Facebook plays.
        GameSide.calls.clear();
        AdManager2.getInstance().showInterstitial();
        run(50);
        assertTrue(logged("AudienceNetwork", "InterstitialAd.show YOUR_FB_PLACEMENT_ID"));
        // The interstitial's close is reported as code 5 and nothing else.
        assertEquals(Arrays.asList("video:5"), GameSide.calls);
    }

    @Test
    public void adapterPathBannersShowAndHide() {
        // Adapter startup attaches at least one AdMob AdView directly to the content root.
        // BannerManager's hide and show switch that same view between GONE and VISIBLE without a
        // looper run.
        BricksBallActivity act = start(ADAPTER_CONFIG);
        AdView adMob = added(act, AdView.class).get(0);
        BannerManager.getInstance().hideBanners();
        assertEquals(View.GONE, adMob.getVisibility());
        BannerManager.getInstance().showBanners();
        assertEquals(View.VISIBLE, adMob.getVisibility());
        // Hidden again so no banner is left showing after the test.
        BannerManager.getInstance().hideBanners();
        assertEquals(View.GONE, adMob.getVisibility());
    }

    /** After the Vungle placements are registered, their loads run 35 and 45 s later and the rewarded one plays. */
    @Test
    public void vungleSuccessRegistersPlacementsThatLoadAndPlay() {
        start(ADAPTER_CONFIG);
        // The event is sent only after start, so the registration happens on a running adapter
        // path.
        AdManager2.getInstance().notifyEvent("vungle_success");
        // 60 000 ms passes both delays named above, so both Vungle loads have finished before the
        // show.
        run(60_000);

        GameSide.calls.clear();
        AdManager2.getInstance().showRewardedVideo();
        run(50);
        // This time the Vungle placement, first in the global list, is the one played, where at
        // startup AdMob's unit played in its place.
        assertTrue(logged("Vungle", "playAd YOUR_VUNGLE_REWARDED_ID"));
        assertEquals(Arrays.asList("video:2"), GameSide.calls);
    }
}
