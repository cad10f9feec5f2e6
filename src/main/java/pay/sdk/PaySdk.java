/*
 * Provides a singleton front end to the Google Play billing data source. init builds a
 * BillingHolder, a background HandlerThread and an OrderVerifier, and registers the data source as
 * an observer of the activity lifecycle. Purchases are launched through the helper, and completed
 * ones go to the verifier. The verifier gets a PayResultHandler whose messages (what = code, obj =
 * text) feed reportPayResult, which notifies the PayListener and reports the price. After the
 * second setup notification, SKU details are sent to the listener as a JSON array and the
 * subscription status is checked. Renewals and owned subscriptions are turned into estimated
 * expiry times for the SubscriptionCallback.
 */
package pay.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.core.pay.billing.BillingDataSource;
import com.elrabex.core.pay.billing.BillingHelper;
import com.elrabex.util.FirehoseReporter;

import app.util.log.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaySdk {


    private static PaySdk instance;
    public BillingHolder holder;
    private final String logTag = "PaySDKV4";
    private Handler handler;
    private HandlerThread handlerThread;
    private PayListener payListener;
    private SubscriptionCallback subscriptionCallback;
    public String accountId = "";
    public String deviceId = "";
    public String sessionToken = "";
    public String defaultPassword = "1234";
    public static String extraData = "";
    private long renewalPeriodMs = 24 * 60 * 60 * 1000;
    // week, month, year
    private long[] renewalPeriods = {7 * 24 * 60 * 60 * 1000L, 31 * 24 * 60 * 60 * 1000L, 365 * 24 * 60 * 60 * 1000L};
    private OrderVerifier orderVerifier;
    /**
     * Counts onSetupFinished calls. Products load only when the count reaches exactly 2, so a
     * third call does nothing.
     */
    private int setupCompleteCount = 0;
    /**
     * The handler binds to the looper of the thread that first calls getInstance, so delayed tasks
     * run there and that thread needs a Looper.
     */
    private Handler delayHandler = new DelayHandler();

    private PaySdk() {
    }

    public static PaySdk getInstance() {
        if (instance == null) {
            instance = new PaySdk();
        }
        return instance;
    }

    private BillingCallback billingCallback = new BillingCallback() {
        @Override
        public void onUserCancel() {
            // Code 204 marks a user cancel. The text "user cancel" is not JSON, so reportPayResult
            // skips its price report.
            reportPayResult(204, "user cancel");
        }


        @Override
        public void onPurchased(@NonNull Purchase purchase) {


        // Forwards signature, original JSON, order id and token to the verifier with the flag
        // true. orderVerifier is created in init, so purchases must come after init.
        if (purchase != null) {
            orderVerifier.verifyPurchase(purchase.getSignature(), purchase.getOriginalJson(), purchase.getOrderId(), purchase.getPurchaseToken(),true);
        }


        }

        @Override
        public void onRenewed(Purchase purchase) {

            // Only auto-renewing purchases count. The first SKU is matched against
            // subscriptionSkus, and an unmatched SKU keeps index 0.
            if (purchase != null && purchase.isAutoRenewing()){

                int timeIndex = 0;
                for (int lIndex = 0; lIndex < BillingHelper.subscriptionSkus.length; lIndex++) {
                    if (purchase.getSkus().get(0).equals(BillingHelper.subscriptionSkus[lIndex])) {
                        timeIndex = lIndex;
                        break;
                    }
                }

                if (subscriptionCallback != null){

                    // renewalPeriods is indexed by the SKU's position, so subscriptionSkus must
                    // list week, month and year in that order and have at most three entries.
                    // Example: a purchase at 1,000,000 ms with index 1 expires at 1,000,000 +
                    // 2,678,400,000 = 2,679,400,000.
                    long expiresInMillis = purchase.getPurchaseTime() + renewalPeriods[timeIndex];

                    subscriptionCallback.onSubscriptionRenewed(String.valueOf(expiresInMillis), timeIndex, true,BillingHelper.subscriptionSkus[timeIndex]);

                }

            }

        }


        @Override
        public void onSetupFinished() {
            setupCompleteCount++;
            String paySDKFinished = "paySDKFinished = " +  setupCompleteCount;
            // Runs once both setup notifications have arrived, reading the details 2000 ms later
            // on delayHandler.
            if (setupCompleteCount == 2 ){
                delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        Map<String, MutableLiveData<SkuDetails>> map = holder.dataSource.getSkuDetailsMap();
                        JSONObject elsJsonObject = new JSONObject();
                        JSONArray array = new JSONArray();
                        // Each SKU's original JSON becomes one array element. If any value is
                        // still null, the exception lands in the catch, so neither
                        // checkSubscriptions nor onProductsLoaded runs.
                        for(MutableLiveData<SkuDetails> skuDetailsLiveData : map.values()) {
                            SkuDetails skuDetails = skuDetailsLiveData.getValue();
                            array.put(new JSONObject(skuDetails.getOriginalJson()));
                        }

                        String value = "Value = " + array.toString();

                        // The subscription check is queued before the listener is told about the
                        // products, but it runs 500 ms later.
                        checkSubscriptions(true);

                        if (payListener != null) {
                            payListener.onProductsLoaded(array.toString());
                        }

                    } catch (Exception e) {

                        String exception = "Exception = " + e.getMessage();

                    }

                }
            }, 2000);
            }
        }
    };

    /**
     * Takes the first owned subscription SKU in list order and reports it as active. Its expiry is
     * estimated from the current time, not the purchase time. Nothing is reported when no SKU is
     * owned.
     */
    private void checkSubscriptions(boolean restore) {
    /* 订阅状态对象校验 */

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean subscribed = false;
                int timeIndex = 0;
                for (int lIndex = 0; lIndex < BillingHelper.subscriptionSkus.length; lIndex++) {
                    if (holder.dataSource.isPurchased(BillingHelper.subscriptionSkus[lIndex])) {
                        subscribed = true;
                        timeIndex = lIndex;
                        break;
                    }
                }
                if (subscribed) {
                    LiveData<SkuDetails> skuDetailsLiveData = holder.dataSource.getSkuDetailsMap().get(BillingHelper.subscriptionSkus[timeIndex]);
                    if (subscriptionCallback != null) {


                        // Example: at current time T with index 2, the expiry is T +
                        // 31,536,000,000 ms, which is 365 days.
                        long expiresInMillis = System.currentTimeMillis() + renewalPeriods[timeIndex];
                        String expire = "mSubscriptionCallback  : " + expiresInMillis;

                        subscriptionCallback.onSubscriptionStatus(true, String.valueOf(expiresInMillis));

                    }
                }

            }
        }, 500);

    }

    /**
     * Notifies the listener first. When msg is JSON holding an orderJson object, it then looks up
     * that product's SKU details and reports the price in whole units, so 4,990,000 micros become
     * "4.99". Any parse or lookup failure is swallowed, so plain-text messages just skip the price
     * report.
     */
    private void reportPayResult(int code, String msg) {
        Logger.log(logTag, "验单结果：" + code + ", " + msg);

        if (code != 303) {
            int category = code / 100;
        }

        if (payListener != null) {
            payListener.onPayResult(code, msg);
        }

        try {

            Map<String, MutableLiveData<SkuDetails>> map = holder.dataSource.getSkuDetailsMap();
            JSONObject o = new JSONObject(msg);
            JSONObject orderJson = o.optJSONObject("orderJson");
            String productId = orderJson.optString("productId");
            String orderId = orderJson.optString("orderId");
            String lDateString = String.format("%.2f", map.get(productId).getValue().getPriceAmountMicros() *1.0  / 1000000);
            FirehoseReporter.getInstance().reportPrice(lDateString,"usd", orderId, productId);
            String price = "price  :  " + lDateString;
        } catch (Exception e) {

        }



    }

    /**
     * Joins a data source, built from the in-app, subscription and auto-consume SKU lists plus the
     * billing callback, to a helper that launches purchase flows.
     */
    public class BillingHolder {
        public BillingDataSource dataSource = null;
        public BillingHelper helper = null;

        public BillingHolder(Application application, BillingCallback callback) {
            dataSource = BillingDataSource.getInstance(application,
                    BillingHelper.inappSkus,
                    BillingHelper.subscriptionSkus, BillingHelper.autoConsumeSkus,
                    callback);
            helper = new BillingHelper(dataSource);
        }
    }

    /**
     * purchase and subscribe both pass the id to the same launch. holder is null until init, so an
     * earlier call throws NullPointerException.
     */
    public void purchase(Activity activity, String productId) {

        holder.helper.launchBillingFlow(activity, productId);

    }

    public void subscribe(Activity activity, String productId) {

        holder.helper.launchBillingFlow(activity, productId);

    }

    /**
     * Only the first call has any effect. Later calls keep the original listeners, holder and
     * lifecycle observer.
     */
    public void init(BricksBallActivity activity, PayListener payListener, SubscriptionCallback subscriptionCallback) {

        if (!initialized) {

            initialized = true;

            holder = new BillingHolder(activity.getApplication(), billingCallback);

            this.payListener = payListener;
            this.subscriptionCallback = subscriptionCallback;

            handlerThread = new HandlerThread("gppay_thread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());

            // PayResultHandler is created on the calling thread, so verifier results reach
            // reportPayResult on that thread's looper. Verification itself gets the background
            // handler.
            orderVerifier = new OrderVerifier(handler, this.payListener, new PayResultHandler());

            // The data source follows the activity's lifecycle events as an observer.
            activity.getLifecycle().addObserver(holder.dataSource);

        }

    }

    private boolean initialized = false;

    /**
     * Turns a verifier message into reportPayResult: what carries the result code and obj the
     * text, which must be a String or the cast throws.
     */
    private class PayResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            String data = (String) msg.obj;

            reportPayResult(what, data);

        }
    }

    /**
     * It ignores messages and only runs posted Runnables.
     */
    public class DelayHandler extends Handler {
        @Override
        public void handleMessage(Message message) {

        }
    }

}
