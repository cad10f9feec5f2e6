// Stand-in for Play Billing (com.android.billingclient.api): no Play store here; it answers unpaid (see BillingClient).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
