package com.elrabex.core.pay.billing;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.SkuDetails;

/**
 * The game's SKUs, and the purchase flow started from them. The ids are placeholders for the ones
 * set up in the Play Console.
 */
public class BillingHelper {

    private static final String TAG = "BillingHelper";

    public static final String[] inappSkus = {
            "YOUR_INAPP_SKU_1", "YOUR_INAPP_SKU_2", "YOUR_INAPP_SKU_3"
    };

    /** Week, month, year, in that order: PaySdk's renewal periods follow this index. */
    public static final String[] subscriptionSkus = {
            "YOUR_WEEKLY_SUBSCRIPTION_SKU", "YOUR_MONTHLY_SUBSCRIPTION_SKU", "YOUR_YEARLY_SUBSCRIPTION_SKU"
    };

    /** In-app SKUs that are consumed once their purchase is verified, so they can be bought again. */
    public static final String[] autoConsumeSkus = inappSkus;

    private final BillingDataSource dataSource;

    public BillingHelper(BillingDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Starts Play's purchase flow for sku, in-app or subscription alike. Its details must have
     * loaded first; an sku without details is not bought and only logged.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        MutableLiveData<SkuDetails> skuDetailsLiveData = dataSource.getSkuDetailsMap().get(sku);
        SkuDetails skuDetails = skuDetailsLiveData == null ? null : skuDetailsLiveData.getValue();
        if (skuDetails == null) {
            Log.e(TAG, "no details for sku " + sku + ", purchase not started");
            return;
        }
        dataSource.launchBillingFlow(activity, skuDetails);
    }
}
