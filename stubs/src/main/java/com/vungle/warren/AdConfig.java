// Stand-in for Vungle's SDK (com.vungle.warren): play settings; kept and logged only.
package com.vungle.warren;

/**
 * Setters store values without checks; only toString reads them, and Vungle.playAd logs it.
 */
public class AdConfig {
    private boolean backButtonImmediatelyEnabled;
    private int adOrientation;
    private boolean muted;
    private int ordinal;

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        this.backButtonImmediatelyEnabled = enabled;
    }

    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public String toString() {
        return "AdConfig(backButtonImmediatelyEnabled=" + backButtonImmediatelyEnabled + ", adOrientation="
                + adOrientation + ", muted=" + muted + ", ordinal=" + ordinal + ")";
    }
}
