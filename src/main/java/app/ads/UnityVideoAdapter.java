/*
 * At start, registers its one placement under UNITY_VIDEO and sets both active and ready to true.
 * canShow answers false for every placement, and show and onPlayFinished have empty bodies, so
 * nothing is ever played or reloaded.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

/**
 * Skeleton adapter for the Unity Ads video format.
 */
public class UnityVideoAdapter extends AdProvider {

    private String placementId2 = "";

    public UnityVideoAdapter() {

    }

    @Override
    public void show() {

    }

    @Override
    public boolean canShow(String placement) {
        return false;
    }

    @Override
    public void start(BricksBallActivity activity, String appId, String placement, AdEventListener listener) {
        super.start(activity, appId, placement, listener);
        setNetwork(AdType.UNITY_VIDEO);
        addPlacement(placement);
        this.active = true;
        this.ready = true;

        onPlayFinished();
    }

    protected void onPlayFinished() {

    }
}
