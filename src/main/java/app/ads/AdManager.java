package app.ads;

import android.content.res.Resources;
import android.text.TextUtils;

import app.ads.config.RemoteConfig;
import app.ads.config.SdkConfig;
import app.ads.unit.AdUnit;

import com.google.gson.Gson;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.bricksbreakerball.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Owns the ad-network adapter lifecycle for the active game Activity.
 *
 * Reads the stored ad config (or the bundled raw resource when none is stored),
 * instantiates one adapter per placement entry, asks each to start, and exposes
 * the effective configuration to the rest of the app.
 */
public class AdManager {

    private BricksBallActivity activity;

    /**
     * Flags are read from stored or bundled config before any adapter exists; buildAdapters later
     * reads them again.
     */
    public AdManager(BricksBallActivity activity) {
        this.activity = activity;
        this.configFetcher = new ConfigFetcher(activity);
        configFetcher.fetch();
        loadConfig();
    }

    /**
     * Unknown names give an empty app id, and "facebook" and "facebook_video" share one id. A
     * missing section for a listed network throws, and buildAdapters catches that.
     */
    private String getAppIdByName(RemoteConfig model, String adapterName) {
        SdkConfig sdkConfig = model.getSdkConfig();
        String appId = "";
        switch (adapterName) {
            case "vungle":
                appId = sdkConfig.getVungle().getAppId();
                break;
            case "unity":
                appId = sdkConfig.getUnity().getAppId();
                break;
            case "facebook":
            case "facebook_video":
                appId = sdkConfig.getFacebook().getAppId();
                break;
            case "applovin":
                appId = sdkConfig.getApplovin().getAppId();
                break;
            case "ironsource":
                appId = sdkConfig.getIronSource().getAppId();
                break;
            case "admob":
                appId = sdkConfig.getAdmob().getAppId();
                break;
        }
        return appId;
    }

    private List<String> placements = new ArrayList<>();
    private List<AdProvider> adapters = new ArrayList<>();
    private List<AdUnit> loadedAds = new ArrayList<AdUnit>();
    // default
    private boolean enabled = true;
    private double multiplier = 100;
    private boolean openCharboost=true;
    private boolean openTapjoy = true;
    private int openMax = 0;

    /** Flag read from the ad config. */
    public boolean enabled() {
        return enabled;
    }

    public int getOpenMax(){
        return openMax;
    }

    /**
     * Returns the multiplier, or 1.0 when it is not positive.
     */
    private double positiveMultiplier() {
        // For example, 0 or -5 gives 1.0, and 100 stays 100.
        return multiplier <= 0 ? 1.0 : multiplier;
    }

    private boolean remoteDisabled = false;

    private ConfigFetcher configFetcher;

    public List<String> getPlacements() {
        return placements;
    }

    public List<AdUnit> getLoadedAds() {
        return loadedAds;
    }

    /**
     * Reads the stored (or bundled) ad config and instantiates one adapter per
     * placement row in the config. Existing adapters of the same class are
     * reused; the rest are constructed and started. Returns the (mutated)
     * adapter list.
     */

    public List<AdProvider> buildAdapters(AdEventListener listener) {
        String cfg = "";
        try {
            cfg = AdPrefs.getString(AdPrefs.CONFIG_KEY, "");
        } catch (NullPointerException e) {
            // Preferences unavailable; the bundled config is used below.
        }
        // This forces the bundled config even when a stored one exists.
        if (remoteDisabled) {
            cfg = "";
        }
        Gson gs = new Gson();
        if (TextUtils.isEmpty(cfg)) {
            cfg = readLocalConfig();
        }

        try {
            // If the text does not parse, or it parses to null (as an empty string does), the
            // outer catch skips all placements and keeps the old flags. The reordering and onInit
            // below still run on adapters from earlier calls.
            RemoteConfig configModel = gs.fromJson(cfg, RemoteConfig.class);

            multiplier = 100f;

            // Each entry is "network#placementId#third", split on '#'. For example, "vungle#P1#X"
            // gives network "vungle", placement "P1" and third field "X". Entries with fewer than
            // three fields are skipped.
            List<String> placements = configModel.getPlacementConfig().getGlobal();
            for (int i = 0, size = placements.size(); i < size; i++) {
                String placementStr = placements.get(i);
                String[] placementArray = placementStr.split("#");
                if (placementArray.length > 2) {

                    // The factory returns null for network names it does not know, and those rows
                    // are skipped.
                    AdProvider adapter = AdProviderFactory.create(placementArray[0]);
                    if (adapter != null) {
                        try {
                            String placementId = placementArray[1];
                            // The id is recorded before start runs, so it stays even if start
                            // throws. This list and loadedAds are never cleared, so repeated calls
                            // append to them.
                            this.placements.add(placementId);

                            // A second row for a network already built only adds its placement to
                            // the existing adapter, which is not started again. The fresh instance
                            // is dropped.
                            AdProvider oldAdapter = findExistingAdapter(adapter);
                            if (oldAdapter != null) {
                                // 如果之前已经添加一个广告位了相同的广告，则可以复用
                                // 把第二个广告位置加进去
                                adapter = oldAdapter;
                                adapter.addPlacement(placementArray[1]);
                            } else {
                                String appId = getAppIdByName(configModel, placementArray[0]);
                                adapter.start(activity, appId, placementArray[1], listener);
                            }
                            AdUnit ad = new AdUnit(adapter.getNetwork(), placementArray[1], placementArray[2], positiveMultiplier(), "init");
                            loadedAds.add(ad);

                        } catch (Exception exception) {
                            // An adapter whose start failed is not registered.
                            continue;
                        }

                        // Keep each adapter only once across calls.
                        if (!adapters.contains(adapter)) {
                            adapters.add(adapter);
                        }
                        onAdsLoaded(loadedAds);
                    }
                }

            }

            // The flags change only when the whole parse and loop succeed.
            this.enabled = configModel.isOpenBiddingR1();
            this.openCharboost = configModel.isOpenCharboost();
            this.openTapjoy = configModel.isOpenTapjoy();
            // openTapjoy always ends false, whatever the config says.
            this.openTapjoy = false;
            this.openMax = configModel.getOpenMaxR1();
        } catch (Exception ex) {
        }

        // The list is reordered before onInit, so init runs in the final order.
        reorderAdapters(adapters);

        for (AdProvider adapter : adapters) {
            adapter.onInit();
        }

        return adapters;
    }

    /** No-op; called after each ad-unit has been configured. */
    private void onAdsLoaded(List<AdUnit> list) {
    }

    /**
     * This returns the first match, or -1 when the type is absent.
     */
    private int indexOfType(List<AdProvider> lp, AdType type) {
        int tarIndex = -1;
        for (int i = 0; i < lp.size(); i++) {
            if (lp.get(i).getNetwork() == type) {
                tarIndex = i;
                break;
            }
        }
        return tarIndex;
    }

    private void reorderAdapters(List<AdProvider> lp) {

        // Moves Facebook ads to just after Facebook video ads.
        int facebookAdsIndex = indexOfType(lp, AdType.FACEBOOK_ADS);
        // For example, [VIDEO, X, FB] gives video 0 and facebook 2. Swapping indices 1 and 2 gives
        // [VIDEO, FB, X].
        int videoAdIndex = indexOfType(lp, AdType.FACEBOOKVIDEO_AD);
        // No swap happens when either type is absent or the video slot is last.
        if (facebookAdsIndex >= 0 && videoAdIndex >= 0 && videoAdIndex + 1 < lp.size()) {
            Collections.swap(lp, videoAdIndex + 1, facebookAdsIndex);
        }
    }

    private AdProvider findExistingAdapter(AdProvider adapter) {
        // 找到已经有的相同的 adapter
        AdProvider oldAdapter = null;
        for (int i = 0; i < adapters.size(); i++) {
            // Adapters match by simple class name, so one class means one shared adapter.
            if (adapters.get(i).getClass().getSimpleName().equals(adapter.getClass().getSimpleName())) {
                oldAdapter = adapters.get(i);
                break;
            }
        }
        return oldAdapter;
    }

    /**
     * Reads the bundled raw ad config; returns an empty string on I/O failure.
     */
    private String readLocalConfig() {
        Resources resources = activity.getResources();
        InputStream in = null;
        try {
            in = resources.openRawResource(R.raw.ad);
            // The whole resource is assumed to be available() bytes long and to fill in one read.
            // It is decoded with the platform default charset.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return new String(buffer);
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException ignored) {}
            }
        }
    }
    /**
     * Reads the config flags into the local fields.
     *
     * Sets: {@code enabled, openCharboost, openTapjoy, openMax}.
     */
    private void loadConfig() {
        String cfg = "";
        try {
            cfg = AdPrefs.getString(AdPrefs.CONFIG_KEY, "");
        } catch (NullPointerException e) {
            // Preferences unavailable; the bundled config is used below.
        }

        if (remoteDisabled) {
            cfg = "";
        }

        Gson gs = new Gson();
        if (TextUtils.isEmpty(cfg)) {
            cfg = readLocalConfig();
        }

        try {
            RemoteConfig configModel = gs.fromJson(cfg, RemoteConfig.class);

            this.enabled = configModel.isOpenBiddingR1();
            this.openCharboost = configModel.isOpenCharboost();
            this.openTapjoy = configModel.isOpenTapjoy();
            // As in buildAdapters, openTapjoy is always forced to false.
            this.openTapjoy = false;
            this.openMax = configModel.getOpenMaxR1();
        } catch (Exception e) {
        }
    }

}
