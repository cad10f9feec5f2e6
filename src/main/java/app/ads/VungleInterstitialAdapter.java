/*
 * Interstitial adapter over the Vungle SDK that tags itself VUNGLE_INTERSTITIAL. Unlike the video
 * adapter, it requests loads as soon as the vungle_success message arrives, waits forty seconds
 * between retries, counts each retry attempt, and logs no event before it plays. As in the video
 * adapter, show plays the first registered placement that VungleManager reports ready, and one
 * shared callback forwards display, completion and failure to the listener.
 */
package app.ads;

import android.text.TextUtils;

import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInterstitialAdapter extends AdProvider {

    /**
     * One callback handles every play from this adapter, so each event reports the reference
     * string the SDK passes in.
     */
    private final PlayAdCallback playCallback = new PlayAdCallback() {

        @Override
        public void creativeId(String creativeId) {
        }

        @Override
        public void onAdEnd(final String reference) {
            if (listener != null) {
                listener.onAdCompleted(getNetwork(), reference);
            }
            // 平台的播放流程结束，继续下载下一箭
            onPlayFinished();
        }

        // The overload with completion flags does nothing; the listener notification and the
        // reload run only in the single-argument onAdEnd.
        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

        }

        @Override
        public void onAdStart(String reference) {
            if (listener != null) {
                listener.onAdDisplayed(getNetwork(), reference);
            }
        }

        @Override
        public void onAdRewarded(String reference) {
        }

        @Override
        public void onAdLeftApplication(String reference) {
        }

        @Override
        public void onAdClick(String reference) {
        }

        @Override
        public void onAdViewed(String reference) {
        }

        @Override
        public void onError(final String reference, VungleException exception) {
            if (listener != null) {
                listener.onAdFailed(getNetwork(), reference);
            }
            // The listener is told of the failure at once, and the reload is deferred by the retry
            // delay.
            scheduleRetry();
        }
    };
    private boolean loading = false;

    public VungleInterstitialAdapter() {

    }

    @Override
    public boolean canShow(String placement) {
        // Only placements added through start or addPlacement can pass; the answer then comes from
        // VungleManager's load state.
        if (placementIds.contains(placement)) {
            return VungleManager.getInstance().isPlacementReady(placement);
        }
        return false;
    }

    @Override
    public void onPlacementChanged(String msg) {
        // Null, empty and unknown messages leave the adapter unchanged.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        switch (msg) {
            case "vungle_success":
                // Placements are registered before loads are scheduled, so this adapter's
                // placements are already known to VungleManager when the load is requested.
                VungleManager.getInstance().addPlacements(placementIds);
                VungleManager.getInstance().scheduleLoads();
                break;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void start(BricksBallActivity activity, String appId, String placement, AdEventListener listener) {
        super.start(activity, appId, placement, listener);
        setNetwork(AdType.VUNGLE_INTERSTITIAL);
        addPlacement(placement);
        // These flag values are the reverse of the video adapter's; canShow still asks
        // VungleManager and does not read them.
        this.active = false;
        this.ready = true;

        // 40 * 1000 = 40000 ms, which is forty seconds, one third of the video adapter's two
        // minutes.
        retryDelayMs = 40 * 1000;
    }

    @Override
    public void show() {
        // At most one placement plays per call, the first ready one in registration order; if none
        // is ready the call does nothing.
        for (String placement : placementIds) {
            if (canShow(placement)) {
                Vungle.playAd(placement, VungleManager.getAdConfig(), playCallback);
                break;
            }
        }
    }

    protected void scheduleRetry() {
        // 失败再次重新下载
        UiHandler.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The attempt count goes up before each delayed reload, so repeated errors raise
                // it once per retry.
                incrementAttempts();
                onPlayFinished();
            }
        }, getRetryDelay());
    }

    protected void onPlayFinished() {
        // Completion and retry paths both land here and request loads from VungleManager as a
        // whole, not for one placement.
        VungleManager.getInstance().scheduleLoads();
    }
}
