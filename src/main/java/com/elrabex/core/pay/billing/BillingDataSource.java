/*
 * A single BillingDataSource is made by getInstance and then added to a lifecycle, whose creation
 * triggers connect. When setup succeeds, it starts two detail queries and two owned-purchase
 * queries. Their answers fill skuDetailsMap and ownedPurchases, which launchBillingFlow and
 * isPurchased read. A finished flow returns through onPurchasesUpdated. Both paths then use
 * rememberOwned, the reportedTokens guard and finishPurchase. Disconnects schedule a reconnect on
 * the main-thread handler with a doubling delay, and a successful setup resets that delay.
 */
package com.elrabex.core.pay.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pay.sdk.BillingCallback;
import pay.sdk.OrderVerifier;

/**
 * Holds the Play Billing connection, the SKU details and the owned purchases, and tells the
 * BillingCallback what happens:
 * - onSetupFinished once the in-app details have answered and once the subscription details have;
 * - onPurchased for a purchase the flow completes, and for an owned in-app purchase that was never
 *   acknowledged or consumed (bought, but not yet delivered);
 * - onUserCancel when the user leaves the purchase flow;
 * - onRenewed for an owned auto-renewing subscription whose signature checks out (OrderVerifier); a
 *   subscription that does not verify is not owned.
 * Each purchase is reported once per run. A purchase whose signature checks out (OrderVerifier) is then
 * consumed if its SKU is an auto-consume one, or else acknowledged.
 *
 * A lifecycle observer: it connects when the lifecycle it is added to is created. Billing callbacks
 * arrive on the main thread.
 */
public class BillingDataSource implements DefaultLifecycleObserver, BillingClientStateListener,
        PurchasesUpdatedListener {

    private static final String TAG = "BillingDataSource";
    /**
     * Reconnect delays double from 1 s up to this 15-minute cap. Disconnects wait 1000, 2000 and
     * so on up to 512000 ms. The eleventh waits min(1024000, 900000) = 900000 ms.
     */
    private static final long RECONNECT_DELAY_MS = 1000L;
    private static final long RECONNECT_DELAY_MAX_MS = 15 * 60 * 1000L;

    /**
     * Created once and kept for the life of the process.
     */
    private static BillingDataSource instance;

    /**
     * These plain maps and sets are unsynchronized. They rely on the billing callbacks and the
     * reconnect handler all running on the main thread.
     */
    private final BillingClient billingClient;
    private final List<String> inappSkus;
    private final List<String> subscriptionSkus;
    /**
     * A SKU listed here is consumed once verified, so it can be bought again. Every other verified
     * purchase is acknowledged instead.
     */
    private final Set<String> autoConsumeSkus;
    private final BillingCallback callback;
    /** SKU → its details, in-app SKUs first; a value stays null until its details answer. */
    private final Map<String, MutableLiveData<SkuDetails>> skuDetailsMap = new LinkedHashMap<>();
    /** SKU → the owned purchase of it, purchased (not pending). */
    private final Map<String, Purchase> ownedPurchases = new HashMap<>();
    /**
     * Tokens already passed to the callback during this run. It is never cleared, so a purchase
     * that onPurchasesUpdated reported is not reported again by a later query.
     */
    private final Set<String> reportedTokens = new HashSet<>();
    /**
     * Tokens whose consume or acknowledge call is still in progress. Each is removed when its
     * response arrives, whatever the result, so a failed call is tried again the next time
     * finishPurchase sees that purchase.
     */
    private final Set<String> finishingTokens = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stops a second startConnection while one is under way. Only a disconnect clears it.
     */
    private boolean connectionStarted = false;
    private long reconnectDelayMs = RECONNECT_DELAY_MS;

    /**
     * Only the first call's arguments are used. Later calls return the existing instance and
     * ignore their SKU arrays and callback.
     */
    public static synchronized BillingDataSource getInstance(Application application, String[] inappSkus,
                                                             String[] subscriptionSkus, String[] autoConsumeSkus,
                                                             BillingCallback callback) {
        if (instance == null) {
            instance = new BillingDataSource(application, inappSkus, subscriptionSkus, autoConsumeSkus, callback);
        }
        return instance;
    }

    private BillingDataSource(Application application, String[] inappSkus, String[] subscriptionSkus,
                              String[] autoConsumeSkus, BillingCallback callback) {
        this.inappSkus = Arrays.asList(inappSkus);
        this.subscriptionSkus = Arrays.asList(subscriptionSkus);
        this.autoConsumeSkus = new HashSet<>(Arrays.asList(autoConsumeSkus));
        this.callback = callback;
        // The LinkedHashMap keeps in-app SKUs first, in array order, then subscriptions. A SKU
        // listed in both arrays keeps its first position but holds the subscription's LiveData.
        for (String sku : inappSkus) {
            skuDetailsMap.put(sku, new MutableLiveData<SkuDetails>());
        }
        for (String sku : subscriptionSkus) {
            skuDetailsMap.put(sku, new MutableLiveData<SkuDetails>());
        }
        // With pending purchases enabled, Play can deliver purchases whose state is PENDING. They
        // are skipped below until their state becomes PURCHASED.
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        connect();
    }

    public Map<String, MutableLiveData<SkuDetails>> getSkuDetailsMap() {
        return skuDetailsMap;
    }

    /** True when Play lists a purchase of sku as owned and purchased (not pending). */
    public boolean isPurchased(String sku) {
        return ownedPurchases.containsKey(sku);
    }

    /**
     * The result only tells whether the flow opened. What the user did arrives later in
     * onPurchasesUpdated.
     */
    void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "launchBillingFlow " + skuDetails.getSku() + ": " + result.getResponseCode() + " "
                    + result.getDebugMessage());
        }
    }

    private void connect() {
        if (!connectionStarted) {
            connectionStarted = true;
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // On failure nothing is queried, onSetupFinished is not called and the reconnect delay is
        // not reset.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "billing setup failed: " + billingResult.getResponseCode() + " "
                    + billingResult.getDebugMessage());
            return;
        }
        reconnectDelayMs = RECONNECT_DELAY_MS;
        // All four queries are asynchronous, and their answers can arrive in any order.
        querySkuDetails(BillingClient.SkuType.INAPP, inappSkus);
        querySkuDetails(BillingClient.SkuType.SUBS, subscriptionSkus);
        queryPurchases(BillingClient.SkuType.INAPP);
        queryPurchases(BillingClient.SkuType.SUBS);
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.w(TAG, "billing service disconnected, reconnecting in " + reconnectDelayMs + " ms");
        // Cleared so that the delayed connect can call startConnection again.
        connectionStarted = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }, reconnectDelayMs);
        // The delay for the next disconnect is doubled after the current one has been scheduled.
        // For example, this disconnect waits 4000 ms and the next one waits 8000 ms.
        reconnectDelayMs = Math.min(reconnectDelayMs * 2, RECONNECT_DELAY_MAX_MS);
    }

    private void querySkuDetails(final String skuType, List<String> skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // Details for a SKU that is not a key in the map are ignored.
                        MutableLiveData<SkuDetails> skuDetailsLiveData = skuDetailsMap.get(skuDetails.getSku());
                        if (skuDetailsLiveData != null) {
                            skuDetailsLiveData.setValue(skuDetails);
                        }
                    }
                } else {
                    Log.e(TAG, "sku details " + skuType + " failed: " + billingResult.getResponseCode() + " "
                            + billingResult.getDebugMessage());
                }
                // Runs whether or not the query succeeded. A successful setup therefore calls
                // onSetupFinished twice, once for each SKU type.
                callback.onSetupFinished();
            }
        });
    }

    private void queryPurchases(final String skuType) {
        billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "purchases " + skuType + " failed: " + billingResult.getResponseCode() + " "
                            + billingResult.getDebugMessage());
                    // On failure, the owned entries for this type keep their previous values.
                    return;
                }
                boolean subscriptions = BillingClient.SkuType.SUBS.equals(skuType);
                // This type's entries are cleared first, so a purchase Play no longer lists, such
                // as a refunded one, stops counting as owned.
                for (String sku : subscriptions ? subscriptionSkus : inappSkus) {
                    ownedPurchases.remove(sku);
                }
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    // Subscriptions must verify before they count as owned. In-app purchases are
                    // owned first and checked later, in finishPurchase.
                    if (subscriptions && !OrderVerifier.isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
                        Log.w(TAG, "subscription not verified, not owned: " + purchase.getSkus());
                        continue;
                    }
                    rememberOwned(purchase);
                    if (subscriptions) {
                        // A subscription that is no longer auto-renewing stays owned but is not
                        // reported. Each token is reported at most once per run.
                        if (purchase.isAutoRenewing() && reportedTokens.add(purchase.getPurchaseToken())) {
                            callback.onRenewed(purchase);
                        }
                    } else if (!purchase.isAcknowledged() && reportedTokens.add(purchase.getPurchaseToken())) {
                        callback.onPurchased(purchase);
                    }
                    // Runs for every owned purchase, reported or not. For example, an acknowledged
                    // purchase whose SKU is in autoConsumeSkus is consumed now.
                    finishPurchase(purchase);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // A cancel reaches the callback whatever purchases accompany it.
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.onUserCancel();
        } else if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.d(TAG, "purchase pending: " + purchase.getSkus());
                    continue;
                }
                rememberOwned(purchase);
                // Guards against a second report of a token that an earlier query has already
                // reported.
                if (reportedTokens.add(purchase.getPurchaseToken())) {
                    callback.onPurchased(purchase);
                }
                finishPurchase(purchase);
            }
        } else {
            // Any other code, such as ITEM_ALREADY_OWNED or an error, is only logged. The callback
            // hears nothing.
            Log.e(TAG, "purchase flow ended: " + responseCode + " " + billingResult.getDebugMessage());
        }
    }

    private void rememberOwned(Purchase purchase) {
        // A purchase that covers several SKUs is stored under each one.
        for (String sku : purchase.getSkus()) {
            ownedPurchases.put(sku, purchase);
        }
    }

    /** Consumes or acknowledges a verified purchase; an unverified one is left as it is. */
    private void finishPurchase(Purchase purchase) {
        final String token = purchase.getPurchaseToken();
        // If a consume or acknowledge call for this token is already in progress, no second call
        // is started.
        if (finishingTokens.contains(token)) {
            return;
        }
        if (!OrderVerifier.isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.w(TAG, "purchase not verified, left unconsumed: " + purchase.getSkus());
            return;
        }
        boolean consume = false;
        // The purchase is consumed if any of its SKUs is an auto-consume SKU.
        for (String sku : purchase.getSkus()) {
            if (autoConsumeSkus.contains(sku)) {
                consume = true;
            }
        }
        if (consume) {
            // The token is added before the asynchronous call, so a query that answers in the
            // meantime does not start a second consume.
            finishingTokens.add(token);
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                            finishingTokens.remove(token);
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Once consumed, the purchase leaves ownedPurchases, so
                                // isPurchased turns false and the SKU can be bought again.
                                forgetOwned(token);
                            } else {
                                Log.e(TAG, "consume failed: " + billingResult.getResponseCode() + " "
                                        + billingResult.getDebugMessage());
                            }
                        }
                    });
        } else if (!purchase.isAcknowledged()) {
            finishingTokens.add(token);
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            finishingTokens.remove(token);
                            // A failed acknowledge leaves the purchase unacknowledged. The next
                            // purchase query tries again, and reportedTokens stops a second
                            // report.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                Log.e(TAG, "acknowledge failed: " + billingResult.getResponseCode() + " "
                                        + billingResult.getDebugMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Removes every entry that holds this token, so all the SKUs of a multi-SKU purchase are
     * released together.
     */
    private void forgetOwned(String token) {
        Iterator<Purchase> it = ownedPurchases.values().iterator();
        while (it.hasNext()) {
            if (it.next().getPurchaseToken().equals(token)) {
                it.remove();
            }
        }
    }
}
