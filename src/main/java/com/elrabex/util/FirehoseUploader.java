/*
 * Uploads a JSON record describing the device and the install's A/B group to a remote endpoint
 * over HTTP POST. Constructing a FirehoseUploader checks a persisted success counter and, while
 * fewer than three uploads have succeeded, builds a FireHoseGroupRecord, fills the shared fields
 * with fillRecord, serializes it with Gson and sends it on a new UploadThread. The thread raises
 * the counter in AdPrefs only after a successful response, so the record is sent again on later
 * constructions until three have succeeded.
 */
package com.elrabex.util;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import app.ads.AdPrefs;

import com.google.gson.Gson;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.bricksbreakerball.NetworkJNI;
import com.elrabex.util.model.FireHoseGroupRecord;
import com.elrabex.util.model.FirehoseRecord;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirehoseUploader {
    private Context context;
    private Handler handler;
    private String uploadCountKey = "ud_key_re_gro_r2";

    public FirehoseUploader(Context context, Handler serverHandler) {
        this.context = context;
        this.handler = serverHandler;
        // Each construction below the limit starts its own thread, so two instances made before
        // any reply can both upload.
        int uploadCount = AdPrefs.getInt(uploadCountKey, 0);
        if (uploadCount < 3) {
            FireHoseGroupRecord record = new FireHoseGroupRecord();
            fillRecord(record, context);
            // Stored as the string "-1" when no group number has been saved.
            record.ab_group_id = String.valueOf(AdPrefs.getInt("ud_grpNm", -1));
            String json = new Gson().toJson(record);
            new UploadThread(json).start();
        }
    }

    /**
     * Fills the fields shared by every record type. currenttime is taken when the record is built,
     * not when it is sent. FirehoseReporter fills its records here too.
     */
    static void fillRecord(FirehoseRecord record, Context context) {
        record.app_name = "bricksBall";
        record.pkgname = context.getPackageName();
        record.android_id = BricksBallActivity.getAndroidID(context);
        record.gaid = NetworkJNI.getGaid();
        record.currenttime = System.currentTimeMillis();
        record.inittime = AdPrefs.getAppOpenTime();
        record.appsflyer = AdPrefs.getAppsFlyerId();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Network country as reported by the telephony service; it can be empty, for example with
        // no cellular network.
        record.country = tm.getNetworkCountryIso();
        record.version = NetworkJNI.getVersionName();
        record.media_source = AdPrefs.getMediaSource();
    }

    /**
     * Makes up to MAX_ATTEMPTS blocking POSTs of one JSON payload off the main thread and stops at
     * the first successful response.
     */
    private class UploadThread extends Thread {
        private String json = "";
        private int attempts = 0;
        public final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
        public static final int MAX_ATTEMPTS = 2;

        public UploadThread(String json) {
            attempts = 0;
            this.json = json;
        }

        @Override
        public void run() {
            for (; attempts < MAX_ATTEMPTS; attempts++) {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody body = RequestBody.create(jsonMediaType, json);
                    Request request = new Request.Builder()
                            .url("https://www.puzzle-studio.example/group/android/bxb")
                            .post(body)
                            .build();
                    // execute blocks this thread; a network failure throws, is swallowed below,
                    // and leads to the next attempt.
                    Response response = okHttpClient.newCall(request).execute();
                    response.close();
                    // isSuccessful reads the status code already received, so checking it after
                    // close still works; it covers codes 200 to 299.
                    if (response.isSuccessful()) {
                        // Reads the counter again at success time rather than reusing the
                        // constructor's value, so concurrent successes each add one.
                        int uploadCount = AdPrefs.getInt(uploadCountKey, 0);
                        uploadCount++;
                        AdPrefs.putInt(uploadCountKey, uploadCount);
                        return;
                    }
                } catch (Exception e) {
                }
                try {
                    // Waits 5 seconds after every failed attempt, including the last, so a fully
                    // failed run takes about 10 seconds.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
