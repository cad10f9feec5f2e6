// Stand-in for Batmobi's SDK (com.mnt): the ad formats a load asks for. The type numbers are this
// stand-in's own.
package com.mnt;

public enum MntAdType {
    INTERSTITIAL_320X480(3);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public enum Banner {
        BANNER_320X50(1),
        MEDIUM_300X250(2);

        private final int type;

        Banner(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
