// Stand-in for AdColony's SDK (com.adcolony.sdk): no ad server here; a request answers at once with a blank placeholder ad.
package com.adcolony.sdk;

public class AdColonyAdSize {
    public static final AdColonyAdSize BANNER = new AdColonyAdSize(320, 50);

    private final int width;
    private final int height;

    private AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "AdColonyAdSize(" + width + "x" + height + ")";
    }
}
