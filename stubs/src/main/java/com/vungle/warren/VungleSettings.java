// Stand-in for Vungle's SDK (com.vungle.warren): init settings; kept and logged only.
package com.vungle.warren;

/**
 * Unset builder values stay zero or false; build copies them, and only toString, which Vungle.init
 * logs, reads them.
 */
public class VungleSettings {
    private final long minimumSpaceForInit;
    private final long minimumSpaceForAd;
    private final boolean androidIdOptOut;

    private VungleSettings(Builder builder) {
        this.minimumSpaceForInit = builder.minimumSpaceForInit;
        this.minimumSpaceForAd = builder.minimumSpaceForAd;
        this.androidIdOptOut = builder.androidIdOptOut;
    }

    @Override
    public String toString() {
        return "VungleSettings(minimumSpaceForInit=" + minimumSpaceForInit + ", minimumSpaceForAd="
                + minimumSpaceForAd + ", androidIdOptOut=" + androidIdOptOut + ")";
    }

    public static class Builder {
        private long minimumSpaceForInit;
        private long minimumSpaceForAd;
        private boolean androidIdOptOut;

        public Builder setMinimumSpaceForInit(long bytes) {
            this.minimumSpaceForInit = bytes;
            return this;
        }

        public Builder setMinimumSpaceForAd(long bytes) {
            this.minimumSpaceForAd = bytes;
            return this;
        }

        public Builder setAndroidIdOptOut(boolean optOut) {
            this.androidIdOptOut = optOut;
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings(this);
        }
    }
}
