// Stand-in for Vungle's SDK (com.vungle.warren): answers Vungle.loadAd.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
