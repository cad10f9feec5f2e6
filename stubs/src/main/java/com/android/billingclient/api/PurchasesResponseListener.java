// Stand-in for Play Billing (com.android.billingclient.api): no Play store here; it answers unpaid (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
