// Stand-in for AdMob's old mediation API (com.google.ads.mediation): the request handed to a custom
// event; it carries nothing here.
package com.google.ads.mediation;

public class MediationAdRequest {
}
