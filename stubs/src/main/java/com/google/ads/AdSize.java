// Stand-in for AdMob's old mediation API (com.google.ads): the banner size handed to a custom event.
package com.google.ads;

public class AdSize {
}
