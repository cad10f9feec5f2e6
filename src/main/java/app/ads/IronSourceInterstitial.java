/*
 * Configures an IronSource interstitial provider, inactive but ready with a 10-second retry delay;
 * canShow always returns false and show does nothing.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

public class IronSourceInterstitial extends AdProvider {

    @Override
    public void start(BricksBallActivity activity, String appId, String placementId, AdEventListener listener) {

        super.start(activity, appId, placementId, listener);
        setNetwork(AdType.IRON_SOURCE_INTERSTITIAL);
        addPlacement(placementId);
        active = false;
        ready = true;
        retryDelayMs = 10000;


    }

    @Override
    public boolean canShow(String placementId) {
        return false;
    }

    @Override
    public void show() {

    }
}
