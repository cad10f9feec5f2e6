// Stand-in for Batmobi's SDK (com.mnt): the listener of one ad load and of the ad it yields.
package com.mnt;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdError(AdError adError);

    void onAdClicked();

    void onAdClosed();

    void onAdShowed();
}
