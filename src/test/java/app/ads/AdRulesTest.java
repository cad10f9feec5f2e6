/*
 * Robolectric tests, run with the GameSide shadow, that check the ad rules the ad jobs depend on:
 * how AdManager reads its config and builds adapters, the retry delays, bidding against placement
 * units, Vungle readiness, banner priority and AdUnit eCPM. Each test starts from the activity
 * that AdsFlowTest.start(null) returns. AdsFlowTest's run advances queued work, logged searches
 * the log and added finds views placed on the activity. Where no public call reaches the state a
 * rule needs, reflection sets or reads a private field.
 */
package app.ads;

import static app.ads.AdsFlowTest.added;
import static app.ads.AdsFlowTest.logged;
import static app.ads.AdsFlowTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.ads.bidding.manager.BiddingManager;
import app.ads.unit.AdUnit;

import com.applovin.sdk.AppLovinAd;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.bricksbreakerball.GameSide;
import com.elrabex.bricksbreakerball.NetworkJNI;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.vungle.warren.Vungle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The rules the ad jobs rest on. The activity starts on the bundled config (the MAX path); the
 * adapter rules are run on AdManager instances built on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class)
public class AdRulesTest {

    /**
     * A listener that ignores every event, for tests that only look at which adapters get built.
     */
    private static final AdEventListener NO_EVENTS = new AdEventListener() {
        public void onAdLoaded(AdType n, String id) { }
        public void onAdFailed(AdType n, String id) { }
        public void onAdClicked(AdType n, String id) { }
        public void onAdCompleted(AdType n, String id) { }
        public void onAdDisplayed(AdType n, String id) { }
    };

    /**
     * Holds admob, facebook and vungle sections but no applovin section, so an applovin row built
     * on it fails to start.
     */
    private static final String SDK_CONFIG = "{\"admob\":{\"app_id\":\"YOUR_ADMOB_APP_ID\"},"
            + "\"facebook\":{\"app_id\":\"YOUR_FACEBOOK_APP_ID\"},\"vungle\":{\"app_id\":\"YOUR_VUNGLE_APP_ID\"}}";

    private BricksBallActivity act;
    private AdManager manager;

    @Before
    public void startApp() {
        act = AdsFlowTest.start(null);
    }

    /** Stores a config with these rows, then builds AdManager and its adapters as AdManager2 does. */
    private List<AdProvider> build(String... rows) {
        // Wraps each row in quotes and joins them with commas into the global array, so
        // build("a#1", "b#2") stores "a#1","b#2".
        StringBuilder global = new StringBuilder();
        for (String row : rows) {
            global.append(global.length() == 0 ? "\"" : ",\"").append(row).append('"');
        }
        // The config is stored before the AdManager is constructed, because AdManager reads the
        // stored config when it is built; the first test rebuilds it after each change for the
        // same reason.
        AdPrefs.putString(AdPrefs.CONFIG_KEY, "{\"sdk_config\":" + SDK_CONFIG + ",\"placement_config\":{\"global\":[" + global + "]},\"open_Max_r1\":1}");
        manager = new AdManager(act);
        return manager.buildAdapters(NO_EVENTS);
    }

    @Test
    public void storedConfigWinsAndOnlyAnEmptyOneFallsBackToTheBundledFile() {
        // Nothing stored: the bundled file, one adapter per network, on the MAX path.
        manager = new AdManager(act);
        assertEquals(0, manager.getOpenMax());
        assertEquals(Arrays.asList(AdType.FACEBOOKVIDEO_AD, AdType.FACEBOOK_ADS, AdType.ADMOB, AdType.APPLOVING,
                AdType.APPLOVIN_INTERSTITIAL, AdType.VUNGLE, AdType.VUNGLE_INTERSTITIAL, AdType.ADCOLONY_ADS),
                networksOf(manager.buildAdapters(NO_EVENTS)));
        assertEquals(8, manager.getPlacements().size());

        // The game's config replaces it.
        NetworkJNI.updateConfig("{\"open_Max_r1\":1,\"open_bidding_r1\":false}");
        // Lets the work that updateConfig queued finish before the next AdManager reads the stored
        // text.
        run(0);
        manager = new AdManager(act);
        assertEquals(1, manager.getOpenMax());
        assertFalse(manager.enabled());

        // A stored text that does not parse is not replaced by the bundled file: defaults, no adapters.
        AdPrefs.putString(AdPrefs.CONFIG_KEY, "not json");
        // A stored text that does not parse gives default values: getOpenMax returns 0, enabled is
        // true, and no adapters are built.
        manager = new AdManager(act);
        assertEquals(0, manager.getOpenMax());
        assertTrue(manager.enabled());
        assertTrue(manager.buildAdapters(NO_EVENTS).isEmpty());
    }

    private static List<AdType> networksOf(List<AdProvider> adapters) {
        List<AdType> networks = new ArrayList<>();
        for (AdProvider adapter : adapters) {
            networks.add(adapter.getNetwork());
        }
        return networks;
    }

    @Test
    public void rowsAreParsedAndASecondRowOfANetworkJoinsItsAdapter() {
        // Rows take the form network#placement#price. The unknown network and the vungle row with
        // too few fields add nothing, and the second admob row joins the first admob adapter
        // instead of making a new one.
        List<AdProvider> adapters = build("facebook_video#YOUR_FB_VIDEO_ID#1", "facebook#YOUR_FB_ID#1",
                "admob#YOUR_ADMOB_UNIT_A#1.5", "nosuchnetwork#YOUR_OTHER_ID#1", "vungle#YOUR_VUNGLE_SHORT_ROW",
                "admob#YOUR_ADMOB_UNIT_B#2");

        assertEquals(Arrays.asList(AdType.FACEBOOKVIDEO_AD, AdType.FACEBOOK_ADS, AdType.ADMOB), networksOf(adapters));
        assertEquals(Arrays.asList("YOUR_FB_VIDEO_ID", "YOUR_FB_ID", "YOUR_ADMOB_UNIT_A", "YOUR_ADMOB_UNIT_B"),
                manager.getPlacements());
        assertEquals(Arrays.asList("YOUR_ADMOB_UNIT_A", "YOUR_ADMOB_UNIT_B"), adapters.get(2).placementIds);
        // Building the adapter loads only the first placement of the adapter; the second admob
        // unit is not loaded at build time.
        assertTrue(logged("MobileAds", "RewardedAd.load YOUR_ADMOB_UNIT_A"));
        assertFalse(logged("MobileAds", "RewardedAd.load YOUR_ADMOB_UNIT_B"));
        List<AdUnit> units = manager.getLoadedAds();
        // Units follow placement order, so the admob units are at indexes 2 and 3, and their
        // prices 1.5 and 2 become eCPMs of 150 and 200.
        assertEquals(150.0, units.get(2).getEcpm(), 0.0);
        assertEquals(AdType.ADMOB, units.get(3).getNetwork());
        assertEquals(200.0, units.get(3).getEcpm(), 0.0);

        // A row whose adapter fails to start (no applovin section) registers nothing; later rows still count.
        assertEquals(Arrays.asList(AdType.ADMOB),
                networksOf(build("applovin#YOUR_APPLOVIN_ZONE_ID#1", "admob#YOUR_ADMOB_UNIT_A#1")));
    }

    @Test
    public void facebookInterstitialIsMovedRightAfterFacebookVideo() {
        assertEquals(Arrays.asList(AdType.FACEBOOKVIDEO_AD, AdType.FACEBOOK_ADS, AdType.ADMOB),
                networksOf(build("facebook_video#YOUR_FB_VIDEO_ID#1", "admob#YOUR_ADMOB_UNIT_A#1", "facebook#YOUR_FB_ID#1")));
        // Video last: nothing moves.
        assertEquals(Arrays.asList(AdType.ADMOB, AdType.FACEBOOK_ADS, AdType.FACEBOOKVIDEO_AD),
                networksOf(build("admob#YOUR_ADMOB_UNIT_A#1", "facebook#YOUR_FB_ID#1", "facebook_video#YOUR_FB_VIDEO_ID#1")));
        // Neither Facebook type: nothing moves.
        assertEquals(Arrays.asList(AdType.ADMOB, AdType.APPLOVIN_INTERSTITIAL),
                networksOf(build("admob#YOUR_ADMOB_UNIT_A#1", "applovin_inter#YOUR_APPLOVIN_ZONE_ID#1")));
    }

    /** A rewarded video closed early grants nothing (AppLovin), and the next ad is still loaded (AdMob). */
    @Test
    public void rewardedAdaptersOnAnEarlyCloseGrantNothingAndLoadAgain() throws Exception {
        // Collects the ids passed to onAdCompleted; the reward is granted only when an id is added
        // here.
        List<String> completed = new ArrayList<>();
        AppLovinRewardedAd appLovin = new AppLovinRewardedAd();
        appLovin.start(act, "", "YOUR_APPLOVIN_ZONE_ID", new AdEventListener() {
            public void onAdLoaded(AdType n, String id) { }
            public void onAdFailed(AdType n, String id) { }
            public void onAdClicked(AdType n, String id) { }
            public void onAdCompleted(AdType n, String id) { completed.add(id); }
            public void onAdDisplayed(AdType n, String id) { }
        });
        AppLovinAd ad = new AppLovinAd("YOUR_APPLOVIN_ZONE_ID");
        // A playback that ends at 40 percent and is not fully watched grants nothing; the call
        // that follows, at 100 percent and fully watched, grants the reward once for the zone.
        appLovin.playbackListener.videoPlaybackEnded(ad, 40.0, false);
        assertTrue(completed.isEmpty());
        appLovin.playbackListener.videoPlaybackEnded(ad, 100.0, true);
        assertEquals(Arrays.asList("YOUR_APPLOVIN_ZONE_ID"), completed);

        AdProvider adMob = build("admob#YOUR_ADMOB_UNIT_A#1").get(0);
        // The AdMob callback is private, so it is read by reflection to simulate a dismissal and a
        // failure to show.
        Field field = AdMobRewardedProvider.class.getDeclaredField("contentCallback");
        field.setAccessible(true);
        FullScreenContentCallback callback = (FullScreenContentCallback) field.get(adMob);
        // Clearing the log means the logged check afterwards can only match a load that this
        // callback started.
        ShadowLog.clear();
        callback.onAdDismissedFullScreenContent();
        // Advances the clock a full minute so that any delayed reload has time to run.
        run(60_000);
        assertTrue(logged("MobileAds", "RewardedAd.load YOUR_ADMOB_UNIT_A"));
        ShadowLog.clear();
        callback.onAdFailedToShowFullScreenContent(new AdError());
        run(60_000);
        assertTrue(logged("MobileAds", "RewardedAd.load YOUR_ADMOB_UNIT_A"));
    }

    @Test
    public void retryDelayGrowsWithAttemptsPerPlacementRound() {
        AdProvider twoPlacements = AdProviderFactory.create("adcolony");
        twoPlacements.addPlacement("YOUR_ZONE_1");
        twoPlacements.addPlacement("YOUR_ZONE_2");
        // With two placements and the default retryDelayMs, attempts 0 to 5 give 15000, 15000,
        // 45000, 22500, 45000, 45000.
        int[] expected = {15000, 15000, 45000, 22500, 45000, 45000};
        for (int attempts = 0; attempts < expected.length; attempts++) {
            assertEquals("attempts " + attempts, expected[attempts], twoPlacements.getRetryDelay());
            twoPlacements.incrementAttempts();
        }

        AdProvider onePlacement = AdProviderFactory.create("adcolony");
        onePlacement.addPlacement("YOUR_ZONE_1");
        // With one placement, a delay of 5000 gives 15000 at zero attempts, and after one attempt
        // a delay of 20000 gives 60000.
        onePlacement.retryDelayMs = 5000;
        assertEquals(15000, onePlacement.getRetryDelay());
        onePlacement.incrementAttempts();
        onePlacement.retryDelayMs = 20000;
        assertEquals(60000, onePlacement.getRetryDelay());
    }

    @Test
    public void biddingShowsOnlyWhenTheCurrentBidBeatsThePlacementUnit() throws Exception {
        BiddingManager bidding = BiddingManager.getInstance();
        AdUnit a = new AdUnit(AdType.ADMOB, "P_A", "1.2", 100, "init");
        AdUnit b = new AdUnit(AdType.VUNGLE, "P_B", "2", 100, "init");
        List<AdUnit> units = Arrays.asList(a, b, new AdUnit(AdType.ADMOB, "P_A", "9", 100, "init"));
        // When two units share placement P_A, findUnit returns the first one, a, and not the unit
        // priced 9; an unknown, empty or null placement gives null.
        assertSame(a, bidding.findUnit(units, "P_A"));
        assertSame(b, bidding.findUnit(units, "P_B"));
        assertNull(bidding.findUnit(units, "P_C"));
        assertNull(bidding.findUnit(units, ""));
        assertNull(bidding.findUnit(units, null));

        bidding.setUnits(units);
        // Setting units alone does not make a bid ready; a bid is needed in currentUnit.
        assertFalse(bidding.isBidReady());
        assertFalse(bidding.canShowBidding("P_A"));

        // No public call sets a current bid: it is set as a bidder would.
        Field current = BiddingManager.class.getDeclaredField("currentUnit");
        current.setAccessible(true);
        // The bid at 1.5 beats unit a at 1.2 for P_A; P_C has no unit, so it cannot show.
        AdUnit bid = new AdUnit(AdType.MAX, "P_BID", "1.5", 100, "CPM");
        current.set(bidding, bid);
        assertTrue(bidding.isBidReady());
        assertTrue(bidding.canShowBidding("P_A"));
        assertFalse(bidding.canShowBidding("P_C"));
        // The checks above clear the current bid. It is set again so the bid can be compared with
        // b, whose price of 2 beats it; after that comparison no bid is ready either.
        assertNull(bidding.getCurrentUnit());
        current.set(bidding, bid);
        assertFalse(bidding.canShowBidding("P_B"));
        assertFalse(bidding.isBidReady());
    }

    @Test
    public void vungleReadyListDropsPlacementsTheSdkCanNoLongerPlay() {
        Vungle.init("YOUR_VUNGLE_APP_ID", RuntimeEnvironment.getApplication(), null, null);
        // Lets the queued Vungle initialisation finish before readiness is checked.
        run(0);
        VungleManager vungle = VungleManager.getInstance();
        assertFalse(vungle.isPlacementReady("YOUR_VUNGLE_RULE_ID"));

        // Listed but without an ad: not ready, and dropped from the list.
        vungle.addReadyPlacement("YOUR_VUNGLE_RULE_ID");
        // A placement on the ready list with no loaded ad reports not ready and is removed from
        // the list, so loading an ad afterwards does not make it ready.
        assertFalse(vungle.isPlacementReady("YOUR_VUNGLE_RULE_ID"));
        Vungle.loadAd("YOUR_VUNGLE_RULE_ID", null);
        assertFalse(vungle.isPlacementReady("YOUR_VUNGLE_RULE_ID"));

        // Only a placement added again after its ad has loaded reports ready.
        vungle.addReadyPlacement("YOUR_VUNGLE_RULE_ID");
        assertTrue(vungle.isPlacementReady("YOUR_VUNGLE_RULE_ID"));
    }

    /** AdMob first, then AppLovin; hiding hides both. */
    @Test
    public void bannersShowInPriorityOrder() throws Exception {
        BannerManager banners = BannerManager.getInstance();
        banners.start(act);
        run(0);
        // The first AdView added to the activity is the AdMob banner.
        AdView adMob = added(act, AdView.class).get(0);

        banners.showBanners();
        assertEquals(View.VISIBLE, adMob.getVisibility());
        assertEquals(View.GONE, banners.appLovinView.getVisibility());

        // AdMob has nothing loaded (no public call unloads it): the loaded AppLovin banner shows.
        Field adMobLoaded = BannerManager.class.getDeclaredField("adMobLoaded");
        adMobLoaded.setAccessible(true);
        // After AdMob's loaded flag is set to false, run(0) lets any queued banner work finish
        // before the banners are shown again.
        adMobLoaded.set(banners, false);
        run(0);
        banners.showBanners();
        assertEquals(View.GONE, adMob.getVisibility());
        assertEquals(View.VISIBLE, banners.appLovinView.getVisibility());

        banners.hideBanners();
        assertEquals(View.GONE, adMob.getVisibility());
        assertEquals(View.GONE, banners.appLovinView.getVisibility());
    }

    @Test
    public void adUnitEcpmIsTheConfigPriceTimesHundredAndZeroWhenUnreadable() {
        // The config price times 100 gives the eCPM, so 1.25 becomes 125; a price that does not
        // parse gives 0.
        assertEquals(125.0, new AdUnit(AdType.ADMOB, "P", "1.25", 100, "init").getEcpm(), 0.0);
        assertEquals(0.0, new AdUnit(AdType.ADMOB, "P", "abc", 100, "init").getEcpm(), 0.0);
    }
}
