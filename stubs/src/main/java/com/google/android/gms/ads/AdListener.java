// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the banner view's listener.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
