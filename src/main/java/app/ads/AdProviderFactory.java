/*
 * Maps a network id string to a new AdProvider subclass instance created by reflection. An id that
 * matches no case, or a class that cannot be instantiated, yields null, so the result must be
 * checked. Each call builds a separate instance, and nothing is cached.
 */
package app.ads;

public class AdProviderFactory {

    /**
     * A null id throws NullPointerException at the string switch, and matching is exact and
     * case-sensitive.
     */
    public static AdProvider create(String id){
        AdProvider provider = null;

        switch (id){
            case "adcolony":
                provider = instantiate(AdColonyProvider.class);
                break;

            case "admob_inter":
                provider = instantiate(AdMobInterstitialProvider.class);
                break;

            case "applovin":
                provider = instantiate(AppLovinRewardedAd.class);
                break;
            case "applovin_inter":
                provider = instantiate(AppLovinInterstitialAdapter.class);
                break;

            case "admob":
                provider = instantiate(AdMobRewardedProvider.class);
                break;


            case "vungle":
                provider = instantiate(VungleAdapter.class);
                break;

            case "chartboost":
                provider = instantiate(ChartboostVideo.class);
                break;

            case "byte_video":
                provider = instantiate(ByteDanceVideo.class);
                break;

            case "vungle_inter":
                provider = instantiate(VungleInterstitialAdapter.class);
                break;

            case "byte_inter":
                provider = instantiate(ByteDanceInterstitial.class);
                break;

            case "chartboost_inter":
                provider = instantiate(ChartboostInterstitial.class);
                break;

            case "ironsource":
                provider = instantiate(IronSourceVideo.class);
                break;

            case "ironsource_inter":
                provider = instantiate(IronSourceInterstitial.class);
                break;


            // Here the plain ids select interstitial classes while the _video ids select video
            // ones, unlike most pairs above, where _inter marks the interstitial.
            case "facebook":
                provider = instantiate(FacebookInterstitial.class);
                break;

            case "facebook_video":
                provider = instantiate(FacebookVideo.class);
                break;


            case "unity":
                provider = instantiate(UnityInterstitial.class);
                break;

            case "unity_video":
                provider = instantiate(UnityVideoAdapter.class);
                break;

        }

        return provider;
    }


    /**
     * Needs an accessible no-argument constructor; any Exception from lookup or construction is
     * printed and turned into a null return.
     */
    public static <T extends AdProvider> T instantiate(Class<T> adProviderClass){
        T object = null;
        try {
            object = adProviderClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
