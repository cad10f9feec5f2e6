/*
 * Enumerates the network and format identifiers that adapters assign to themselves through
 * setNetwork and that listener events and ad units carry; AdManager finds adapters by comparing
 * these constants with ==.
 */
package app.ads;

/**
 * Identifier for each supported ad network.
 */
public enum AdType {
    INVAILD_ID,

    UNITY_VIDEO,
    VUNGLE,
    FACEBOOK_ADS,
    APPLOVING,
    ADMOB,
    IRON_SOURCE_ADS,
    // 自定义广告添加在这里
    FACEBOOKVIDEO_AD,

    // 插屏广告
    ADMOB_INTERSTITIAL,
    APPLOVIN_INTERSTITIAL,
    CHARTBOOST_ADS,
    VUNGLE_INTERSTITIAL,
    ADCOLONY_ADS,
    CHARTBOOST_INTERSTITIAL,
    IRON_SOURCE_INTERSTITIAL,

    UNITY_INTERSTITIAL ,
    BYTE_VIDEO_ADS, /*字节跳动的视频广告*/
    BYTE_ADS_INTERSTITIAL, /*字节跳动的插屏广告*/

    BIDER_FACEBOOK_ADS,
    BIDER_APPLOVIN_ADS,
    BIDER_TAPJOY_ADS,
    BIDER_CHARTBOOST_ADS,
    BIDER_IRONSOURCE_ADS,
    MAX
}
