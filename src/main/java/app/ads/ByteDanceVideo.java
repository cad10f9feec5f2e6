/*
 * Configures a ByteDance rewarded-video provider with a 35-second retry delay and, on init, posts
 * one delayed runnable to the activity's handler. canShow always returns false and show does
 * nothing.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

public class ByteDanceVideo extends AdProvider {

    private boolean reloading = false;

    @Override
    public AdType getNetwork() {
        return super.getNetwork();
    }

    @Override
    public void start(BricksBallActivity activity, String appId, String placementId, AdEventListener listener) {
        super.start(activity, appId, placementId, listener);

        super.setNetwork(AdType.BYTE_VIDEO_ADS);
        addPlacement(placementId);
        retryDelayMs = 35000;
    }

    @Override
    public void onInit() {
        super.onInit();
        scheduleReload();
    }

    protected void scheduleReload() {

        // The reloading flag keeps at most one delayed runnable pending; calls made before it runs
        // return at once.
        if(reloading) {  return; }

        reloading = true;


        BricksBallActivity.mAct.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logEvent("byteDance", "load : " + getCurrentPlacement());
                // Cleared when the runnable runs, so the next scheduleReload can post again.
                reloading = false;
            }
        }, getRetryDelay());
    }

    @Override
    public boolean canShow(String placementId) {
        return false;
    }


    @Override
    public void show() {

    }

    private void logEvent(String event, String message) {
    }

}
