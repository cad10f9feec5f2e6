// Stand-in for Amazon APS (com.amazon.device.ads): no ad server here; a bid request answers with its failure callback (no bid).
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
