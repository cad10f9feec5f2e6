// Stand-in for AdColony's SDK (com.adcolony.sdk): no ad server here; a request answers at once with a blank placeholder ad.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/** A blank banner view for the caller's zone. */
public class AdColonyAdView extends FrameLayout {
    private final String zoneId;

    AdColonyAdView(Context context, String zoneId) {
        super(context);
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        return "AdColonyAdView(zone " + zoneId + ")";
    }
}
