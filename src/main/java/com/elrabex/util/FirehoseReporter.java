package com.elrabex.util;

import android.content.Context;

import app.ads.AdPrefs;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrabex.base.PosedonLog;
import com.elrabex.util.model.FirehoseRecord;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton that posts event records (channel, first launch, ad status, purchase price) as JSON to
 * the endpoint FirehoseUploader uses. Each record carries FirehoseUploader's device fields, taken
 * when the record is built, plus an "event" name and its own fields. Posts are sent one at a time
 * on a background thread, each tried once.
 * <p>
 * Until init, reports are dropped, except reportFirstEnter, which init sends.
 */
public class FirehoseReporter {
    private static final String TAG = "FirehoseReporter";
    private static final String URL = "https://www.puzzle-studio.example/group/android/bxb";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Set once the first-launch record has been posted successfully. A failed post leaves it unset,
     * so a later launch tries again.
     */
    private static final String FIRST_ENTER_KEY = "fh_first_enter";

    private static FirehoseReporter instance;

    private Context context;
    private boolean firstEnterPending = false;
    private boolean firstEnterSending = false;
    private final Gson gson = new Gson();
    private OkHttpClient client;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });

    private FirehoseReporter() {
    }

    public static synchronized FirehoseReporter getInstance() {
        if (instance == null) {
            instance = new FirehoseReporter();
        }
        return instance;
    }

    /**
     * Keeps the application context the records are filled from. A second call changes nothing. A
     * reportFirstEnter made before init is sent from here.
     */
    public synchronized void init(Context context) {
        if (context == null || this.context != null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        client = new OkHttpClient();
        if (firstEnterPending) {
            firstEnterPending = false;
            reportFirstEnter();
        }
    }

    /**
     * The AppsFlyer channel (media source) stored by the conversion callback.
     */
    public synchronized void reportChannel() {
        if (context == null) {
            return;
        }
        ChannelRecord record = new ChannelRecord();
        fillRecord(record, "channel");
        record.channel = AdPrefs.getAfChannel();
        post(gson.toJson(record), null);
    }

    /**
     * The first launch of the install, posted until one post succeeds; after that it is never sent
     * again for this install.
     */
    public synchronized void reportFirstEnter() {
        if (context == null) {
            // GameApp calls this from the advertising id thread, which may finish before init.
            firstEnterPending = true;
            return;
        }
        if (firstEnterSending || AdPrefs.getBoolean(FIRST_ENTER_KEY, false)) {
            return;
        }
        firstEnterSending = true;
        EventRecord record = new EventRecord();
        fillRecord(record, "first_enter");
        post(gson.toJson(record), new PostResult() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    AdPrefs.putBoolean(FIRST_ENTER_KEY, true);
                }
                synchronized (FirehoseReporter.this) {
                    firstEnterSending = false;
                }
            }
        });
    }

    /**
     * One displayed ad. The fields are sent as the caller gives them; the MAX path passes the
     * network name as status and the ad unit id as currency.
     */
    public synchronized void reportAdStatus(String placement, String network, String status, double value, String currency) {
        if (context == null) {
            return;
        }
        AdStatusRecord record = new AdStatusRecord();
        fillRecord(record, "ad_status");
        record.placement = placement;
        record.network = network;
        record.status = status;
        record.value = value;
        record.currency = currency;
        // Gson refuses NaN and infinities, so such a value is logged and not posted.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            PosedonLog.d(TAG, "reportAdStatus dropped, value " + value);
            return;
        }
        post(gson.toJson(record), null);
    }

    /**
     * One verified purchase, the price as the caller formatted it (such as "4.99").
     */
    public synchronized void reportPrice(String price, String currency, String orderId, String productId) {
        if (context == null) {
            return;
        }
        PriceRecord record = new PriceRecord();
        fillRecord(record, "price");
        record.price = price;
        record.currency = currency;
        record.order_id = orderId;
        record.product_id = productId;
        post(gson.toJson(record), null);
    }

    /**
     * The same device fields FirehoseUploader fills, plus the event name.
     */
    private void fillRecord(EventRecord record, String event) {
        FirehoseUploader.fillRecord(record, context);
        record.event = event;
    }

    private interface PostResult {
        void onResult(boolean success);
    }

    /**
     * Queues one post on the background thread. Failures are logged and not retried.
     */
    private void post(final String json, final PostResult result) {
        final OkHttpClient okHttpClient = client;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    RequestBody body = RequestBody.create(JSON_TYPE, json);
                    Request request = new Request.Builder()
                            .url(URL)
                            .post(body)
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    success = response.isSuccessful();
                    response.close();
                    PosedonLog.d(TAG, "post " + json + " -> " + response.code());
                } catch (Exception e) {
                    PosedonLog.d(TAG, "post " + json + " failed: " + e);
                }
                if (result != null) {
                    result.onResult(success);
                }
            }
        });
    }

    /**
     * The device fields and the name of the report.
     */
    static class EventRecord extends FirehoseRecord {
        @SerializedName("event")
        @Expose
        public String event;
    }

    static class ChannelRecord extends EventRecord {
        @SerializedName("channel")
        @Expose
        public String channel;
    }

    static class AdStatusRecord extends EventRecord {
        @SerializedName("placement")
        @Expose
        public String placement;

        @SerializedName("network")
        @Expose
        public String network;

        @SerializedName("status")
        @Expose
        public String status;

        @SerializedName("value")
        @Expose
        public double value;

        @SerializedName("currency")
        @Expose
        public String currency;
    }

    static class PriceRecord extends EventRecord {
        @SerializedName("price")
        @Expose
        public String price;

        @SerializedName("currency")
        @Expose
        public String currency;

        @SerializedName("order_id")
        @Expose
        public String order_id;

        @SerializedName("product_id")
        @Expose
        public String product_id;
    }
}
