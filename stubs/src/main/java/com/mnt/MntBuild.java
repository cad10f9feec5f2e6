// Stand-in for Batmobi's SDK (com.mnt): one ad load's settings, built by MntBuild.Builder.
package com.mnt;

import android.content.Context;

/**
 * Keeps the builder's four arguments, unchecked, in package-private fields that MntLib.load reads
 * directly.
 */
public class MntBuild {
    final Context context;
    final String placementId;
    final int adType;
    final IAdListener listener;

    private MntBuild(Builder builder) {
        this.context = builder.context;
        this.placementId = builder.placementId;
        this.adType = builder.adType;
        this.listener = builder.listener;
    }

    public static class Builder {
        private final Context context;
        private final String placementId;
        private final int adType;
        private final IAdListener listener;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public MntBuild build() {
            return new MntBuild(this);
        }
    }
}
