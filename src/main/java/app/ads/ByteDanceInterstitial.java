/*
 * Configures a ByteDance interstitial provider with its network type, placement and a 35-second
 * retry delay, ready but inactive; canShow always returns false and show only calls logEvent.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

public class ByteDanceInterstitial extends AdProvider {


    private boolean loaded = false;

    @Override
    public void start(BricksBallActivity activity, String appId, String placementId, AdEventListener listener) {

        // Network and placement are set before the inherited start runs.
        super.setNetwork(AdType.BYTE_ADS_INTERSTITIAL);
        addPlacement(placementId);
        super.start(activity, appId, placementId, listener);

        ready = true;
        active = false;

        /// in msec
        retryDelayMs = 35000;
    }

    public ByteDanceInterstitial() {

    }


    @Override
    public void onInit() {
        super.onInit();
    }


    @Override
    public void show() {
        logEvent("byteDance_inter", "byteDance show!! ");
    }

    @Override
    public boolean canShow(String placementId) {
        return false;
    }

    private void logEvent(String event, String message) {
    }
}
