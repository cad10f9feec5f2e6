/*
 * Routes the game's ad requests either to the MAX-based app.ads.max.AdManager or to its own list
 * of AdProvider adapters, choosing the path once in init() from the config's getOpenMax() value.
 * In the adapter path, initAdSdks starts the ad SDKs and then fills adapters, placements,
 * biddingResults and openBidding from the config. The readiness and show methods scan placements
 * in order and, within each, adapters in order, and act on the first match. A single
 * AdEventListener built in the constructor is handed to every adapter and to BiddingManager, and
 * turns their events into game callbacks, analytics and revenue reports, with rewardMode deciding
 * how a completion is reported.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.MobileAds;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.bricksbreakerball.GameApp;
import com.elrabex.bricksbreakerball.NetworkJNI;
import com.elrabex.util.AnalyticsReporter;
import com.elrabex.util.EventLogger;
import com.elrabex.util.FirehoseReporter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import app.ads.bidding.manager.BiddingManager;
import app.ads.max.MaxBanner;
import app.ads.unit.AdUnit;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

import static com.elrabex.bricksbreakerball.BricksBallActivity.mAct;

public class AdManager2 {

    /**
     * Created eagerly; the constructor only builds the listener, so no SDK work happens until
     * init() runs.
     */
    private static final AdManager2 instance = new AdManager2();

    /**
     * Starts as an empty list and is replaced only in initAdSdks, so in MAX mode pause, resume and
     * notifyEvent loop over nothing.
     */
    private List<AdProvider> adapters = new ArrayList<>();
    /**
     * Null until initAdSdks assigns it; the scanning loops read it only when useLegacyAds is
     * false, and init clears that flag just before calling initAdSdks.
     */
    private List<String> placements;
    private AdManager config;
    String amazonAppId = "YOUR_AMAZON_APP_KEY";
    private final String vungleAppId = "YOUR_VUNGLE_APP_ID";

    /**
     * Written at the end of each adapter-path show runnable, false for interstitials and true for
     * rewarded, even when no adapter matched; onAdCompleted and onAdDisplayed read it to tell the
     * two kinds apart.
     */
    private boolean rewardMode = false;
    private List<AdUnit> biddingResults = null;
    private AdEventListener adListener;
    private long lastShowTime;
    private boolean adsReady;
    private boolean openBidding = true;
    /**
     * Stays true unless init() finds getOpenMax() equal to 1.
     */
    public boolean useLegacyAds = true;

    private AdManager2() {
        adListener = new AdEventListener() {
            @Override
            public void onAdLoaded(AdType network, String placement) {
                // Only the networks listed here report a load to the game with code 1; a load from
                // any other AdType, such as APPLOVIN_INTERSTITIAL, sends nothing.
                if (AdType.ADMOB == network || AdType.ADCOLONY_ADS == network || AdType.APPLOVING == network || AdType.FACEBOOKVIDEO_AD == network
                        || AdType.UNITY_VIDEO == network
                        || AdType.ADCOLONY_ADS == network || AdType.VUNGLE == network || AdType.IRON_SOURCE_ADS == network || AdType.CHARTBOOST_ADS ==
                        network
                        || AdType.BYTE_VIDEO_ADS == network
                )
                    BricksBallActivity.doneVideoCallbackGL(1);
            }

            @Override
            public void onAdFailed(AdType network, String placement) {
            }

            @Override
            public void onAdClicked(AdType network, String placement) {
                AnalyticsReporter.getInstance(mAct).logAdClick(network.name(), placement);
            }

            @Override
            public void onAdCompleted(AdType network, String placement) {
                // As last set by the adapter-path show methods: a rewarded completion sends code
                // 2, logs the reward and clears BiddingManager's current unit, while any other
                // completion sends code 5.
                if (rewardMode) {
                    EventLogger.logRewardEvent("AdMob", String.valueOf(placement));
                    BricksBallActivity.doneVideoCallbackGL(2);
                    EventLogger.logRewardComplete(Cocos2dxActivity.getContext());
                    AnalyticsReporter.getInstance(mAct).logAddToWishlist(network.name(), placement);
                    BiddingManager.getInstance().clearCurrent();
                } else
                    BricksBallActivity.doneVideoCallbackGL(5);
            }

            @Override
            public void onAdDisplayed(AdType network, String placement) {
                EventLogger.logEvent("Interstitial_Show", rewardMode ? "video_" + network.name() + "_" + placement : "inter_" + network.name() + "_" +
                        placement);
                EventLogger.logInterstitialShown(Cocos2dxActivity.getContext());
                AnalyticsReporter.getInstance(mAct).logAddPaymentInfo(network.name(), placement);
                // The revenue source is chosen in order: the unit in biddingResults matching this
                // placement, else BiddingManager's current unit, else a fixed 0.1 USD report
                // tagged "unknow".
                AdUnit unit = BiddingManager.getInstance().findUnit(biddingResults, placement);

                if (unit != null) {
                    // Example: an eCPM of 250 is logged as 250 / 100.0 / 1000.0 = 0.0025.
                    EventLogger.logAdRevenue(Cocos2dxActivity.getContext(),unit.getEcpm() / 100.0 / 1000.0);
                    FirehoseReporter.getInstance().reportAdStatus(placement, network.name(), "addisplay", unit.getEcpm(),unit.getCurrency());
                } else {
                    AdUnit biddingAd = BiddingManager.getInstance().getCurrentUnit();
                    if (biddingAd != null) {
                        // An exception anywhere in this block falls back to a fixed 0.1 USD report
                        // tagged "nullpoint", so the display is still recorded.
                        try {
                            EventLogger.logAdRevenue(Cocos2dxActivity.getContext(), biddingAd.getEcpm() / 100.0 / 1000.0);
                            FirehoseReporter.getInstance().reportAdStatus(placement, network.name(), biddingAd.getPricingModel(), biddingAd.getEcpm(),biddingAd.getCurrency());
                            EventLogger.logEvent("bidding_price", network.name() + "_" + biddingAd.getEcpm());
                        } catch (Exception e) {
                            FirehoseReporter.getInstance().reportAdStatus(placement, network.name(), "nullpoint",  0.1,  "USD");
                            EventLogger.logEvent("bidding_price", network.name() + "_null_1");
                        }
                    } else {
                        FirehoseReporter.getInstance().reportAdStatus(placement, "unknow", "addisplay",  0.1,  "USD");
                        EventLogger.logEvent("bidding_price", network.name() + "_unk_01");
                    }
                }
            }

        };
    }

    /**
     * Logs "Video_showInterval" when this call comes less than 8000 ms after the previous one,
     * then stamps the current time. On the first call lastShowTime is set to now before the check,
     * so the gap is about 0 and the event is logged; calls at 0 s and 5 s both log, and a third at
     * 20 s does not.
     */
    private void checkShowInterval() {
        long time = System.currentTimeMillis();
        if (lastShowTime == 0) {
            lastShowTime = System.currentTimeMillis();
        }

        if ((time - lastShowTime) < 8000) {
            EventLogger.logEvent("Video_showInterval", "check");
        }

        lastShowTime = System.currentTimeMillis();
    }


    public static AdManager2 getInstance() {
        return instance;
    }

    private void prepareActivity(Activity act) {
    }

    private void prepareContext(Context ctx) {
    }

    /**
     * The SDKs are started before the config is read, so adapters are built only after their
     * networks have been asked to initialize. ironSource is started normally for banners and in
     * demand-only mode for rewarded and interstitial units.
     */
    private void initAdSdks() {
        MobileAds.initialize(mAct);
        AppLovinSdk.initializeSdk(mAct);

        IronSource.setConsent(true);

        AppLovinSdk.getInstance(mAct).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });

        AppLovinPrivacySettings.setHasUserConsent(true, mAct);
        IronSource.init(mAct, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.BANNER);
        IronSource.initISDemandOnly(mAct, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
        UnityAds.initialize(mAct, "YOUR_UNITY_GAME_ID", false);
        IntegrationHelper.validateIntegration(mAct);
        initVungle();
        prepareActivity(mAct);
        prepareContext(mAct);

        AdInitializer.init(mAct);

        adapters = config.buildAdapters(adListener);
        biddingResults = config.getLoadedAds();
        placements = config.getPlacements();
        openBidding = config.enabled();


        BannerManager.getInstance().start(mAct);


        // BiddingManager receives the same listener as the adapters, then the units read from the
        // config.
        BiddingManager.getInstance().init(mAct, adListener);
        BiddingManager.getInstance().setUnits(biddingResults);
    }

    /**
     * Registers Amazon ads for the MAX network and sets up AppLovin with the "max" mediation
     * provider and the Android ID as user identifier, then hands control to app.ads.max.AdManager.
     */
    private void initMaxSdks() {
        AdRegistration.getInstance(amazonAppId, mAct);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));

        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});

        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

        AppLovinSdkSettings settings = new AppLovinSdkSettings(mAct);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, mAct);
        AppLovinSdk.getInstance(settings, mAct).setMediationProvider("max");
        AppLovinSdk.initializeSdk(mAct, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });

        AppLovinSdk.getInstance(mAct).setUserIdentifier(NetworkJNI.getAndroidId());
        app.ads.max.AdManager.getInstance().init(mAct);
        // The MAX banner load is posted on the activity handler 10 * 1000 = 10000 ms later instead
        // of running at once.
        mAct.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MaxBanner.getInstance().load(mAct);
            }
        }, 10 * 1000);
    }

    private void initVungle() {
        // 20 * 1024 * 1024 = 20971520 bytes of free space is required both to initialize Vungle
        // and to load an ad.
        final VungleSettings vungleSettings = new VungleSettings.Builder()
                .setMinimumSpaceForInit(20 * 1024 * 1024)
                .setMinimumSpaceForAd(20 * 1024 * 1024)
                .setAndroidIdOptOut(false)
                .build();

        Vungle.init(vungleAppId, GameApp.mApplication, new InitCallback() {
            @Override
            public void onSuccess() {
                // Reaches, through onPlacementChanged, whichever adapters list is current when the
                // callback arrives.
                notifyEvent("vungle_success");


            }

            @Override
            public void onError(final VungleException exception) {
            }

            @Override
            public void onAutoCacheAdAvailable(final String placementId) {
                VungleManager.getInstance().addReadyPlacement(placementId);
            }
        }, vungleSettings);

    }

    /**
     * In adapter mode, returns true as soon as some placement has an adapter that is both isReady
     * and canShow for it; with no placements or no adapters it returns false.
     */
    public boolean isRewardedReady() {
        if (useLegacyAds)
            return app.ads.max.AdManager.getInstance().isRewardedReady();

        boolean isReady = false;
        int n = adapters.size();
        for (int k = 0; k < placements.size(); k++) {
            for (int i = 0; i < n; i++) {
                if (adapters.get(i).isReady(placements.get(k)) && adapters.get(i).canShow(placements.get(k))) {
                    isReady = true;
                    break;
                }
            }
            if (isReady)
                break;
        }
        return isReady;
    }

    /**
     * Shows nothing itself: MAX mode returns app.ads.max.AdManager's interstitial readiness, and
     * adapter mode asks BiddingManager to prepare the first placement that has an adapter both
     * isActive and canShow, then returns true. Any exception yields false.
     */
    public boolean showInterstitialIfReady() {
        if (useLegacyAds)
            return app.ads.max.AdManager.getInstance().isInterstitialReady();

        try {
            boolean intShowed = false;
            int n = adapters.size();
            for (int k = 0; k < placements.size(); k++) {
                for (int i = 0; i < n; i++) {
                    if (adapters.get(i).isActive(placements.get(k)) && adapters.get(i).canShow(placements.get(k))) {
                        BiddingManager.getInstance().prepare(placements.get(k), biddingResults, config);
                        intShowed = true;
                        break;
                    }
                }
                if (intShowed) {
                    break;
                }
            }
            return intShowed;
        } catch (Exception e) {
            return false;
        }
    }

    public void notifyEvent(String event) {
        int n = adapters.size();
        for (int i = 0; i < n; i++) {
            adapters.get(i).onPlacementChanged(event);
        }
    }

    /**
     * Must run before any show or readiness call, since it creates the config and picks the mode;
     * getOpenMax() == 1 selects the adapter path, and any other value keeps MAX mode.
     */
    public void init() {
        config = new AdManager(mAct);

        if (config.getOpenMax() == 1)
            useLegacyAds = false;

        if (useLegacyAds)
            initMaxSdks();
        else
            initAdSdks();
    }

    public void pause() {
        int n = adapters.size();
        for (int i = 0; i < n; i++) {
            adapters.get(i).onPause();
        }
    }

    public void resume() {
        int n = adapters.size();
        for (int i = 0; i < n; i++) {
            adapters.get(i).onResume();
        }
    }

    /**
     * Runs 50 ms later on the activity handler. In adapter mode it shows at most one ad: the first
     * adapter that isReady and canShow, trying placements in order.
     */
    public void showInterstitial() {
        mAct.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (useLegacyAds) {
                    app.ads.max.AdManager.getInstance().showInterstitial();
                } else {

                    checkShowInterval();
                    boolean intShowed = false;
                    int n = adapters.size();
                    for (int k = 0; k < placements.size(); k++) {
                        for (int i = 0; i < n; i++) {
                            if (adapters.get(i).isReady(placements.get(k)) && adapters.get(i).canShow(placements.get(k))) {
                                adapters.get(i).show();
                                intShowed = true;

                                break;
                            }
                        }
                        if (intShowed)
                            break;
                    }
                    rewardMode = false;
                }
            }
        }, 50);
    }

    /**
     * Same 50 ms posting and scan order as showInterstitial, but an adapter matches on isActive
     * instead of isReady.
     */
    public void showRewardedVideo() {

        mAct.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (useLegacyAds) {
                    app.ads.max.AdManager.getInstance().showRewardedVideo();
                } else {

                    boolean intShowed = false;

                    int n = adapters.size();
                    for (int k = 0; k < placements.size(); k++) {
                        for (int i = 0; i < n; i++) {
                            if (adapters.get(i).isActive(placements.get(k)) && adapters.get(i).canShow(placements.get(k))) {

                                BiddingManager.log("showAdRewarded : " + placements.get(k) + "mOpenBidding : " + openBidding);
                                // The bid ad replaces the adapter's ad only when a bid is ready,
                                // openBidding is true and BiddingManager allows bidding for this
                                // placement; in every other case the matched adapter shows its own
                                // ad.
                                if (BiddingManager.getInstance().isBidReady()) {
                                    if (openBidding) {
                                        boolean showBid = BiddingManager.getInstance().canShowBidding(placements.get(k));
                                        if (showBid) {
                                            BiddingManager.getInstance().showBidAd();
                                            BiddingManager.log("BiddingManager adjust show!!! ");
                                        } else {
                                            adapters.get(i).show();
                                            BiddingManager.log("BiddingManager adjust result-----  " + showBid);
                                        }
                                    } else {
                                        adapters.get(i).show();
                                    }
                                } else {
                                    adapters.get(i).show();
                                }

                                // Guarded so a failure while building the log text cannot stop
                                // intShowed from being set and the scan from ending.
                                try {

                                    EventLogger.logEvent("Video_rewardBegin_r1", "video_" + adapters.get(i).getNetwork() + "_" + placements.get(k));
                                } catch (Exception ex) {
                                }
                                intShowed = true;
                                break;
                            }
                        }

                        if (intShowed)
                            break;
                    }
                    rewardMode = true;
                }
            }
        }, 50);


    }

}
