package app.ads;

/**
 * Each callback receives the network type and the placement ID the event refers to.
 */
public interface AdEventListener {

    public void onAdLoaded(AdType n, String id);
    public void onAdFailed(AdType n, String id);
    public void onAdClicked(AdType n, String id);
    public void onAdCompleted(AdType n, String id);
    public void onAdDisplayed(AdType n, String id);
}
