// Stand-in for Facebook Audience Network (com.facebook.ads): no ad server here, so there is no bidder
// token; the token is the empty string.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        Log.d("AudienceNetwork", "getBidderToken: no token");
        return "";
    }
}
