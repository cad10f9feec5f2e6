// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an error handed to a show-failure
// callback. The placeholder ads never fail, so nothing here makes one.
package com.google.android.gms.ads;

public class AdError {
}
