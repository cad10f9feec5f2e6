// Stand-in for Amazon APS (com.amazon.device.ads): no ad server here; a bid request answers with its failure callback (no bid).
package com.amazon.device.ads;

/** The answer to every bid request here: no bid. */
public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + message + ")";
    }
}
