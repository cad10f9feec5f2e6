/*
 * Receives events from the billing layer: a completed purchase, setup completion, a subscription
 * renewal and a user cancel.
 */
package pay.sdk;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

public interface BillingCallback {

    void onPurchased(@NonNull Purchase purchase);

    void onSetupFinished();

    void onRenewed(Purchase renewPurchase);

    void onUserCancel();

}
