/*
 * Configures an IronSource rewarded provider, active but not ready with a 10-second retry delay;
 * the pause and resume overrides only delegate to the inherited ones, canShow always returns false
 * and show does nothing.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

public class IronSourceVideo extends AdProvider {


    @Override
    public void start(BricksBallActivity activity, String appId, String placementId, AdEventListener listener) {

        super.start(activity, appId, placementId, listener);
        setNetwork(AdType.IRON_SOURCE_ADS);
        addPlacement(placementId);
        active = true;
        ready = false;
        retryDelayMs = 10000;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean canShow(String placementId) {
        return false;
    }


    @Override
    public void show() {

    }
}
