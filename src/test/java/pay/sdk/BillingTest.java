package pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.bricksbreakerball.GameSide;
import com.elrabex.bricksbreakerball.NetworkJNI;
import com.elrabex.core.pay.billing.BillingDataSource;
import com.elrabex.core.pay.billing.BillingHelper;
import com.elrabex.util.AppsFlyerReporter;
import com.elrabex.util.FirehoseEndpoint;
import com.elrabex.util.FirehoseReporter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Billing as the game runs it: BricksBallActivity started as Android starts it, then
 * NetworkJNI.initPaySdk() and NetworkJNI.doGameCall(sku). The Play Billing stand-in answers unpaid;
 * purchases are added to it before the start, as ones Play already holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class)
public class BillingTest {
    private static final String INAPP = BillingHelper.inappSkus[0];
    private static final String WEEK = BillingHelper.subscriptionSkus[0];
    private static final String MONTH = BillingHelper.subscriptionSkus[1];

    private BricksBallActivity activity;

    /**
     * Each test is a new launch of the app. PaySdk and BillingDataSource are process singletons that
     * this JVM keeps between tests, so they are set back to unset, as a new process has them.
     */
    @Before
    public void newProcess() throws Exception {
        for (Class<?> singleton : Arrays.asList(PaySdk.class, BillingDataSource.class)) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        BillingClient.clearOwnedPurchases();
        AppsFlyerReporter.parsePayProductInfos("[]");
        GameSide.calls.clear();
    }

    @Test
    public void productsReachTheGameAndAppsFlyer() throws Exception {
        startBilling();
        idleFor(2000);

        JSONArray products = new JSONArray(only("products:"));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
            ids.add(products.getJSONObject(i).getString("productId"));
        }
        List<String> all = new ArrayList<>(Arrays.asList(BillingHelper.inappSkus));
        all.addAll(Arrays.asList(BillingHelper.subscriptionSkus));
        assertEquals(all, ids);
        // AppsFlyer's product list now holds them: a purchase report finds the product.
        AppsFlyerReporter.appsFlyerReportInnerPurchase(activity, INAPP);
        assertTrue(logged("REVENUE:"));
    }

    @Test
    public void cancelledPurchaseFlowGives204() {
        startBilling();
        idleFor(2000);
        GameSide.calls.clear();

        NetworkJNI.doGameCall(INAPP);
        idleFor(0);
        assertEquals(Collections.singletonList("pay:204:user cancel"), GameSide.calls);
        // A subscription SKU takes message 103's subscribe branch; the flow ends the same way.
        NetworkJNI.doGameCall(WEEK);
        idleFor(0);
        assertEquals(Arrays.asList("pay:204:user cancel", "pay:204:user cancel"), GameSide.calls);
    }

    @Test
    public void ownedPurchaseIsVerifiedAndRefused() throws Exception {
        BillingClient.addOwnedPurchase(BillingClient.SkuType.INAPP, purchase(INAPP, "t1", 1000L, false, false));
        startBilling();

        assertEquals("pay:303:verify failed", awaitCall("pay:"));
    }

    /** An owned subscription is checked against the Play key like a purchase, so here it is never owned. */
    @Test
    public void unverifiedSubscriptionGivesNoRenewalAndNoStatus() throws Exception {
        BillingClient.addOwnedPurchase(BillingClient.SkuType.SUBS, purchase(MONTH, "s1", 1_700_000_000_000L, true, true));
        startBilling();
        idleFor(2500);

        only("products:");
        assertEquals(Collections.emptyList(), calls("renewed:"));
        assertEquals(Collections.emptyList(), calls("subscription:"));
        assertTrue(logged("subscription not verified, not owned: [" + MONTH + "]"));
        assertFalse(PaySdk.getInstance().holder.dataSource.isPurchased(MONTH));
    }

    /**
     * Setup answers onSetupFinished once for the in-app and once for the subscription details; the
     * products load at the second. When Play reconnects, setup runs again and the products are not
     * sent again.
     */
    @Test
    public void productsLoadOnceAtSecondSetupCall() throws Exception {
        startBilling();
        idleFor(2000);
        only("products:");

        PaySdk.getInstance().holder.dataSource.onBillingServiceDisconnected();
        idleFor(1000);
        assertEquals(2, count("startConnection"));
        assertEquals(4, count("querySkuDetailsAsync"));
        idleFor(3000);
        only("products:");
    }

    /**
     * A refused purchase is reported once a run, however often Play lists it, and stays unconsumed
     * and unacknowledged; acknowledged (delivered) and pending purchases are not reported. Results
     * without a verified order (refused, cancelled) reach the game but report no price to Firehose
     * and no purchase to AppsFlyer.
     */
    @Test
    public void refusedPurchasesAndPriceReport() throws Exception {
        FirehoseEndpoint.start();
        List<String> bodies = FirehoseEndpoint.bodies;
        try {
            BillingClient.addOwnedPurchase(BillingClient.SkuType.INAPP, purchase(INAPP, "a", 1L, false, false));
            BillingClient.addOwnedPurchase(BillingClient.SkuType.INAPP, purchase("SKU_B", "b", 1L, false, true));
            BillingClient.addOwnedPurchase(BillingClient.SkuType.INAPP,
                    new Purchase("{\"productId\":\"SKU_C\",\"purchaseToken\":\"c\",\"purchaseState\":4}", "c2ln"));
            startBilling();
            awaitCall("pay:303:");
            idleFor(2000);
            // Play lists the purchases again after a reconnect, with one more; only that one is new.
            BillingClient.addOwnedPurchase(BillingClient.SkuType.INAPP, purchase(INAPP, "d", 2L, false, false));
            PaySdk.getInstance().holder.dataSource.onBillingServiceDisconnected();
            idleFor(1000);
            for (int i = 0; i < 250 && calls("pay:").size() < 2; i++) {
                Thread.sleep(20);
                idleFor(0);
            }
            NetworkJNI.doGameCall(INAPP);
            idleFor(0);
            assertEquals(Arrays.asList("pay:303:verify failed", "pay:303:verify failed", "pay:204:user cancel"),
                    calls("pay:"));
            assertEquals(Arrays.asList("orderId=GPA.a", "orderId=GPA.d"), refusedOrders());
            assertFalse(logged("consumeAsync") || logged("acknowledgePurchase"));
            assertTrue(PaySdk.getInstance().holder.dataSource.isPurchased(INAPP));

            // Firehose posts one at a time in order: once a later record arrives, a price record
            // queued with the results would have arrived before it.
            FirehoseReporter.getInstance().reportChannel();
            for (int i = 0; i < 500 && !bodies.toString().contains("\"event\":\"channel\""); i++) {
                Thread.sleep(20);
            }
            assertTrue(bodies.toString().contains("\"event\":\"channel\""));
            assertFalse(bodies.toString().contains("\"event\":\"price\""));
            assertFalse(logged("af_purchase"));
        } finally {
            FirehoseEndpoint.stop();
        }
    }

    /** Starts the app as Android does, then billing as the game does. */
    private void startBilling() {
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(BricksBallActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                .create().start().resume().get();
        idleFor(0);
        NetworkJNI.initPaySdk();
        idleFor(0);
    }

    private static Purchase purchase(String sku, String token, long time, boolean renewing, boolean acknowledged)
            throws Exception {
        JSONObject json = new JSONObject().put("productId", sku).put("orderId", "GPA." + token)
                .put("purchaseToken", token).put("purchaseTime", time)
                .put("autoRenewing", renewing).put("acknowledged", acknowledged);
        return new Purchase(json.toString(), "c2lnbmF0dXJl");
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits up to 5 s for the first call to the game that starts with prefix. */
    private static String awaitCall(String prefix) throws InterruptedException {
        for (int i = 0; i < 250 && calls(prefix).isEmpty(); i++) {
            Thread.sleep(20);
            idleFor(0);
        }
        assertFalse("no " + prefix + " in " + GameSide.calls, calls(prefix).isEmpty());
        return calls(prefix).get(0);
    }

    /** The calls to the game that start with prefix, in order. */
    private static List<String> calls(String prefix) {
        List<String> found = new ArrayList<>();
        for (String call : GameSide.calls) {
            if (call.startsWith(prefix)) {
                found.add(call);
            }
        }
        return found;
    }

    /** What follows prefix in the one call to the game that starts with it. */
    private static String only(String prefix) {
        List<String> found = calls(prefix);
        assertEquals(GameSide.calls.toString(), 1, found.size());
        return found.get(0).substring(prefix.length());
    }

    private static boolean logged(String text) {
        return count(text) > 0;
    }

    private static int count(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (String.valueOf(item.msg).contains(text)) {
                n++;
            }
        }
        return n;
    }

    /** The orders OrderVerifier has checked and refused. */
    private static List<String> refusedOrders() {
        List<String> orders = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OrderVerifier")) {
            if (item.msg.startsWith("verify failed ")) {
                orders.add(item.msg.substring("verify failed ".length()));
            }
        }
        return orders;
    }
}
