/*
 * Configures a Chartboost rewarded provider, active but not ready with a 10-second retry delay;
 * start also passes the activity and listener to PlacementManager, and onInit registers the
 * placement ids in its reward list. canShow always returns false.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

public class ChartboostVideo extends AdProvider {


    @Override
    public void start(BricksBallActivity activity, String appId, String placementId, AdEventListener listener) {

        super.start(activity, appId, placementId, listener);
        PlacementManager.getInstance().setup(activity, listener);
        addPlacement(placementId);
        setNetwork(AdType.CHARTBOOST_ADS);
        retryDelayMs = 10000;
        active = true;
        ready = false;
    }

    @Override
    public void onInit() {
        super.onInit();
        PlacementManager.getInstance().addRewardPlacements(placementIds);
    }

    @Override
    public boolean canShow(String placementId) {
        return false;
    }


    @Override
    public void show() {

    }
}
