/*
 * Keeps one shared set of banner views from AdColony, AppLovin and Google AdMob over the current
 * activity's content, showing at most one at a time. start must be called with the activity first:
 * it requests each network's banner, adds each view hidden at the top of the screen and resets the
 * AdColony banner. showBanners hides all views, then shows the first ready one in a fixed order,
 * AdMob, AppLovin, placeholder, AdColony; hideBanners hides everything and starts a new AppLovin
 * load. The AdMob load callback calls refreshBanners, so a banner requested before the ad arrived
 * appears once it does.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import app.ads.max.MaxBanner;

public class BannerManager {
    private static final BannerManager ourInstance = new BannerManager();
    private Activity activity;

    private String adColonyZoneId = "YOUR_ADCOLONY_ZONE_ID";

    AppLovinAdView appLovinView;
    FrameLayout.LayoutParams bannerLayoutParams;

    private String adMobUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";

    private View placeholderView;
    private boolean placeholderEnabled = false;

    private boolean appLovinLoaded = false;
    private boolean adMobLoaded;

    /**
     * Both flags are static, so the screen shape is measured once per process and reused by later
     * start calls.
     */
    private static volatile boolean longScreen;
    private static volatile boolean initialized;

    boolean pendingShow = false;

    /**
     * Takes only the first fill while adColonyBanner is null, attaches it to the current activity
     * if it has no parent yet and keeps it hidden until showBanners selects it.
     */
    AdColonyAdViewListener adColonyListener = new AdColonyAdViewListener() {
        @Override
        public void onRequestFilled(AdColonyAdView adColonyAdView) {
            if (adColonyBanner == null) {
                adColonyBanner = adColonyAdView;
                if (adColonyBanner.getParent() == null) {
                    activity.addContentView(adColonyBanner, bannerLayoutParams);
                }
                adColonyBanner.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
        }

    };

    /**
     * This field is static; start clears it, so a fill for the new activity is taken.
     */
    private static AdColonyAdView adColonyBanner;
    private AdView adMobView;
    /**
     * Records whether the caller last asked for banners to be shown; refreshBanners uses it to
     * choose between showing and hiding.
     */
    private boolean bannerRequested = false;

    private BannerManager() {
        // full width, wrapped height, pinned to the top centre
        bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER);
    }

    /**
     * Runs when the AdMob banner finishes loading: if banners were requested it shows the best
     * ready view, which is now AdMob; otherwise it keeps everything hidden.
     */
    private void refreshBanners() {
        if (bannerRequested) {
            showBanners();
            bannerRequested = true;
        } else {
            hideBanners();
        }
    }

    private AdRequest buildAdMobRequest() {
        return new AdRequest.Builder().build();
    }

    public static BannerManager getInstance() {
        return ourInstance;
    }

    private void loadBannerAds() {
        AdColonyAdOptions ad_options = new AdColonyAdOptions();

        // the filled view is delivered to adColonyListener
        AdColony.requestAdView(adColonyZoneId, adColonyListener, AdColonyAdSize.BANNER, ad_options);
        appLovinView = new AppLovinAdView(AppLovinAdSize.BANNER, "YOUR_APPLOVIN_ZONE_ID", activity);
        appLovinView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {

                appLovinLoaded = true;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                appLovinLoaded = false;
            }
        });
        // The AppLovin view is added, loaded and then hidden; its adReceived callback sets
        // appLovinLoaded, which showBanners reads.
        activity.addContentView(appLovinView,  bannerLayoutParams);
        appLovinView.loadNextAd();
        appLovinView.setVisibility(View.GONE);
    }


    private void loadAdMobBanner(Activity activity) {

        adMobView = new AdView(activity);
        if (longScreen) {
            adMobView.setAdSize(AdSize.BANNER);
        } else {
            adMobView.setAdSize(AdSize.BANNER);
        }
        adMobView.setAdUnitId(adMobUnitId);
        AdRequest request = buildAdMobRequest();
        adMobView.loadAd(request);

        // Stays hidden until onAdLoaded triggers refreshBanners.
        adMobView.setVisibility(View.GONE);
        this.activity.addContentView(adMobView, bannerLayoutParams);

        adMobView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Raises the AdMob view above the other banners that share the same top position.
                adMobView.bringToFront();
                adMobLoaded = true;
                refreshBanners();
            }
        });

    }

    private void initLayout(Activity activity) {
    }

    /**
     * Checks whether the screen is elongated: true when its long side is at
     * least 1.97 times its short side. The result is computed once and cached.
     *
     * @param context Context for the current Android instance.
     * @return true for an elongated screen, false otherwise.
     */
    private boolean isLongScreen(Context context) {
        if (initialized) {
            return longScreen;
        }
        // The flag is set before measuring, so an early return on older systems or a missing
        // WindowManager still caches false.
        initialized = true;
        longScreen = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);

            int shortSide = Math.min(point.x, point.y);
            int longSide = Math.max(point.x, point.y);
            // Example: 2340 by 1080 gives about 2.17, at least 1.97, so true; 1920 by 1080 gives
            // about 1.78, so false.
            float ratio = (float) longSide / (float) shortSide;
            if (ratio >= 1.97f) {
                longScreen = true;
            }
        }
        return longScreen;
    }

    public void start(Activity activity) {
        this.activity = activity;
        adColonyBanner = null;
        isLongScreen(activity);

        // Banners are requested only after activity is set, because the loaders add their views to
        // it.
        loadBannerAds();
        initLayout(activity);
        loadAdMobBanner(activity);
    }

    public void hideBanners() {
        bannerRequested = false;
        if (adMobView != null) {
            adMobView.setVisibility(View.GONE);
        }
        if (adColonyBanner != null) {
            adColonyBanner.setVisibility(View.GONE);
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        if (appLovinView != null) {
            appLovinView.setVisibility(View.GONE);
            // Hiding also requests a fresh AppLovin ad and clears its ready flag, so AppLovin is
            // chosen again only after the next adReceived.
            appLovinView.loadNextAd();
            appLovinLoaded = false;
        }
    }

    public void pauseAds() {
        // The AdManager2 flag decides what is paused: the MaxBanner when set, otherwise the AdMob
        // view.
        if (AdManager2.getInstance().useLegacyAds) {
            MaxBanner.getInstance().pause();
        } else {
            if (adMobView != null) {
                adMobView.pause();
            }
        }
    }

    public void resumeAds() {
        if (AdManager2.getInstance().useLegacyAds) {
            MaxBanner.getInstance().resume();
        } else {
            if (adMobView != null) {
                adMobView.resume();
            }
        }
    }

    public void showBanners() {
        bannerRequested = true;
        // Read before hideBanners, which resets appLovinLoaded to false; without this copy
        // AppLovin could never be selected here.
        boolean appLovinReady = appLovinLoaded;
        try {

            // Hides every view first, so at most one is visible after the choice below.
            hideBanners();

            if (adMobLoaded && adMobView != null) {
                adMobView.setVisibility(View.VISIBLE);
            } else if (appLovinReady && appLovinView != null) {
                appLovinView.setVisibility(View.VISIBLE);
            } else if (placeholderEnabled  && placeholderView != null) {
                placeholderView.setVisibility(View.VISIBLE);
            } else {
                if (adColonyBanner != null) {
                    adColonyBanner.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {

        }
        // hideBanners cleared the request flag, so it is set again; an exception from the view
        // calls is caught and ignored, and the flag still ends true.
        bannerRequested = true;
    }

}
