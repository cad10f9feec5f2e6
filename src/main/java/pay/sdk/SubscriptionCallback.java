/*
 * Receives subscription status and renewals, with expiry passed as epoch milliseconds in a string.
 */
package pay.sdk;

public interface SubscriptionCallback {

    void onSubscriptionStatus(boolean subscribed, String expiresInMillis);
    void onSubscriptionRenewed(String expiresInMillis, int index,boolean autoRenewed,String skuId);

}
