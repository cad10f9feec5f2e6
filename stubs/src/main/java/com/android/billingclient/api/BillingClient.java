// Stand-in for Play Billing (com.android.billingclient.api): no Play store here, so it answers unpaid.
// Setup succeeds; details answer each requested SKU with its id and type and no price; no purchase is
// owned unless a test adds one; a purchase flow ends as cancelled by the user. Every answer is given
// at once, on the caller's thread.
// For tests only: addOwnedPurchase(type, purchase) makes the store list a purchase as owned, and
// clearOwnedPurchases() empties that list again.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    private static final String TAG = "PlayBilling";

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    private static final class Owned {
        final String type;
        final Purchase purchase;

        Owned(String type, Purchase purchase) {
            this.type = type;
            this.purchase = purchase;
        }
    }

    private static final List<Owned> owned = new ArrayList<>();

    /** For tests only: the store lists this purchase as owned, under the given SkuType. */
    public static synchronized void addOwnedPurchase(String type, Purchase purchase) {
        owned.add(new Owned(type, purchase));
    }

    /** For tests only: the store owns nothing again. */
    public static synchronized void clearOwnedPurchases() {
        owned.clear();
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Neither a listener nor enablePendingPurchases is required here, while Play Billing's
         * build throws without them; a null listener fails later, in launchBillingFlow.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.d(TAG, "startConnection");
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        Log.d(TAG, "querySkuDetailsAsync " + params.getSkuType() + " " + params.getSkusList());
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        Log.d(TAG, "queryPurchasesAsync " + skuType);
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Owned o : owned) {
                if (o.type.equals(skuType)) {
                    purchases.add(o.purchase);
                }
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "launchBillingFlow " + params.getSkuDetails().getSku());
        // The cancellation reaches the listener before launchBillingFlow returns its OK, whereas
        // Play Billing reports it only after the user leaves the purchase screen.
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Log.d(TAG, "consumeAsync " + params.getPurchaseToken());
        synchronized (BillingClient.class) {
            Iterator<Owned> it = owned.iterator();
            while (it.hasNext()) {
                if (it.next().purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    it.remove();
                    break;
                }
            }
        }
        // OK is returned even when no owned purchase has the token, where Play Billing reports an
        // error; only the first matching purchase is removed.
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        Log.d(TAG, "acknowledgePurchase " + params.getPurchaseToken());
        // Nothing is recorded, so the owned purchase still reads as unacknowledged from its JSON
        // on the next query, unlike Play Billing.
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
    }
}
