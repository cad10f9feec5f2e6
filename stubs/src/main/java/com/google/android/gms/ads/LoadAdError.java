// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an error handed to a load-failure
// callback. The placeholder ads never fail to load, so nothing here makes one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
