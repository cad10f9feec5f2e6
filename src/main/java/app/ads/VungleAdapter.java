/*
 * Rewarded-video adapter over the Vungle SDK. start records the placement under the VUNGLE type,
 * and show plays the first registered placement that VungleManager reports ready. A shared
 * callback passes start, end and error events to the listener. A finished play and a delayed retry
 * after an error both end in VungleManager.scheduleLoads.
 */
package app.ads;

import android.text.TextUtils;

import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.util.EventLogger;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleAdapter extends  AdProvider {


    /**
     * One instance serves every playAd call from show, so each event reports the reference string
     * the SDK passes in, not a stored placement.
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

        // The overload with completion flags does nothing; the listener callback and the reload
        // happen only in the single-argument onAdEnd.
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
            // After an error the listener hears of the failure at once, but the reload waits for
            // the retry delay.
            scheduleRetry();
        }
    };
    private boolean loading = false;
    private int playCount = 0;
    private int failCount = 0;

    public VungleAdapter() {

    }

    @Override
    public boolean canShow(String placement) {
        // A placement this adapter never registered returns false even when VungleManager has it
        // loaded.
        if (placementIds.contains(placement)) {
            return VungleManager.getInstance().isPlacementReady(placement);
        }
        return false;
    }

    @Override
    public void onPlacementChanged(String msg) {
        // Null, empty and unrecognised messages are ignored.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        switch (msg) {
            case "vungle_success":
                // No load is requested here; loading starts only after a play ends or an error
                // retry fires.
                VungleManager.getInstance().addPlacements(placementIds);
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
        setNetwork(AdType.VUNGLE);
        addPlacement(placement);
        this.active = true;
        // ready starts false, but canShow asks VungleManager directly and does not read this flag.
        this.ready = false;

        // 2 * 60 * 1000 = 120000 ms, which is two minutes.
        retryDelayMs = 2 * 60 * 1000;
    }

    @Override
    public void show() {
        // Plays at most one ad per call: placements are tried in the order they were registered,
        // and the loop stops at the first ready one. If none is ready, nothing plays and no event
        // fires.
        for (String placement : placementIds) {
            if (canShow(placement)) {
                EventLogger.logEvent("vungle_video", placement);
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
                onPlayFinished();
            }
        }, getRetryDelay());
    }

    protected void onPlayFinished() {
        VungleManager.getInstance().scheduleLoads();
    }
}
