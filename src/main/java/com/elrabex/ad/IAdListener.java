/*
 * Callbacks for the start and end of a rewarded video, with a completion flag, and for an
 * interstitial being shown and closed.
 */
package com.elrabex.ad;

public interface IAdListener {
    /**
     * 视频开始播放
     */
    public void onVideoStarted();

    /**
     * 视频播放完成
     */
    public void onVideoCompleted(boolean complete);

    /**
     * 插页广告显示
     */
    public void onInterstitialShow();

    /**
     * 插页广告关闭
     */
    public void onInterstitialClose();
}
