package app.ads.bidding.token;

/**
 * Defines a listener interface for receiving bid tokens.
 * Implementations of this interface can handle the delivery or processing of bid tokens.
 */
public interface BidTokenListener {

    /**
     * Called when bid tokens are ready to be used.
     * This method provides the tokens from two different advertising platforms.
     *
     * @param appLovinToken  String, the bid token from AppLovin.
     * @param facebookToken  String, the bid token from Facebook.
     */
    void onBidTokenReady(String appLovinToken, String facebookToken);
}
