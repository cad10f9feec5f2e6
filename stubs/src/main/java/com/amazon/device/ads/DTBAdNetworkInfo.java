// Stand-in for Amazon APS (com.amazon.device.ads): no ad server here; a bid request answers with its failure callback (no bid).
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }

    @Override
    public String toString() {
        return "DTBAdNetworkInfo(" + network + ")";
    }
}
