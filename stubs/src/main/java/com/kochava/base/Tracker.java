// Stand-in for Kochava's SDK (com.kochava.base): no tracking server here; each sent event is only logged.
package com.kochava.base;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each setter stores its value under a fixed key in an insertion-ordered map and returns the same
 * event for chaining; a repeated key keeps its first position with the latest value, and toString
 * joins type and map.
 */
public class Tracker {
    private static final String TAG = "Kochava";

    private Tracker() {
    }

    public static void sendEvent(Event event) {
        Log.d(TAG, "sendEvent " + event);
    }

    /** An event of a numbered standard type or a named custom type, with the fields set on it. */
    public static class Event {
        private final Object type;
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public Event(int type) {
            this.type = type;
        }

        public Event(String type) {
            this.type = type;
        }

        private Event put(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        public Event setName(String name) {
            return put("name", name);
        }

        public Event setAdNetworkName(String adNetworkName) {
            return put("ad_network_name", adNetworkName);
        }

        public Event setAdType(String adType) {
            return put("ad_type", adType);
        }

        public Event setAdSize(String adSize) {
            return put("ad_size", adSize);
        }

        public Event setAdPlacement(String adPlacement) {
            return put("ad_placement", adPlacement);
        }

        public Event addCustom(String key, String value) {
            return put(key, value);
        }

        public Event setGooglePlayReceipt(String receiptData, String receiptSignature) {
            put("receipt_data", receiptData);
            return put("receipt_signature", receiptSignature);
        }

        public Event setPrice(double price) {
            return put("price", price);
        }

        public Event setContentId(String contentId) {
            return put("content_id", contentId);
        }

        public Event setCurrency(String currency) {
            return put("currency", currency);
        }

        @Override
        public String toString() {
            return type + " " + fields;
        }
    }
}
