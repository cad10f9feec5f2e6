/*
 * Inert provider: canShow returns false for any type, and start and show do nothing, so it never
 * loads or displays an ad.
 */
package app.ads;

import com.elrabex.bricksbreakerball.BricksBallActivity;

public class AdMobInterstitialProvider extends AdProvider {

    private boolean enabled = false;

    @Override
    public boolean canShow(String type) {
        return false;
    }

    @Override
    public void start(BricksBallActivity activity, String appKey, String type, AdEventListener listener) {

    }

    @Override
    public void show() {

    }
}
