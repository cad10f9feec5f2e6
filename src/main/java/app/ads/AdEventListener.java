/*
 * Callbacks through which providers report an ad's load, failure, click, display and completion,
 * each with its network type and placement id.
 */
package app.ads;

public interface AdEventListener {

    public void onAdLoaded(AdType network, String placement);
    public void onAdFailed(AdType network, String placement);
    public void onAdClicked(AdType network, String placement);
    public void onAdCompleted(AdType network, String placement);
    public void onAdDisplayed(AdType network, String placement);
}
