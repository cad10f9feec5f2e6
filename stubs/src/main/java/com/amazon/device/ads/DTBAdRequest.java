// Stand-in for Amazon APS (com.amazon.device.ads): no ad server here; a bid request answers with its failure callback (no bid).
package com.amazon.device.ads;

import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {
    private static final String TAG = "AmazonAPS";

    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    /** Answers at once with onFailure: there is no bid. */
    public void loadAd(DTBAdCallback callback) {
        Log.d(TAG, "loadAd " + Arrays.toString(sizes) + ": no bid");
        callback.onFailure(new AdError("no bid"));
    }
}
