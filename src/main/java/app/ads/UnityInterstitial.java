/*
 * Configures a Unity interstitial provider, inactive but ready, and calls loadAd at the end of
 * start; canShow always returns false and show does nothing.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

public class UnityInterstitial extends AdProvider {
    private String placementId3 = "";

    @Override
    public void start(BricksBallActivity activity, String appId, String placementId, AdEventListener listener) {

        super.start(activity, appId, placementId, listener);

        setNetwork(AdType.UNITY_INTERSTITIAL);
        addPlacement(placementId);
        active = false;
        ready = true;
        // loadAd is protected, so a subclass can supply the loading step.
        loadAd();
    }

    protected void loadAd() {
    }

    @Override
    public boolean canShow(String placementId) {
        return false;
    }

    @Override
    public void show() {

    }
}
