/*
 * Configures a Chartboost interstitial provider, ready but inactive with a 20-second retry delay,
 * and on init registers its placement ids in PlacementManager's interstitial list; canShow always
 * returns false.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

public class ChartboostInterstitial extends AdProvider {

    @Override
    public void start(BricksBallActivity activity, String appId, String placementId, AdEventListener listener) {

        super.start(activity, appId, placementId, listener);
        setNetwork(AdType.CHARTBOOST_INTERSTITIAL);
        addPlacement(placementId);
        retryDelayMs = 20000;
        active = false;
        ready = true;
    }

    @Override
    public void onInit() {
        super.onInit();
        PlacementManager.getInstance().addInterPlacements(placementIds);
    }

    @Override
    public boolean canShow(String placementId) {
        return false;
    }

    @Override
    public void show() {

    }
}
