/*
 * Stands in for the activity's native game under Robolectric: with this class registered as a
 * shadow, each static native callback of BricksBallActivity runs the matching method here instead.
 * Each method appends a colon-joined record of a short tag and its arguments to one list. A test
 * clears that list, drives the activity, then checks for entries such as "video:1".
 */
package com.elrabex.bricksbreakerball;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the native game's part in tests: records what the activity hands to it on the GL thread.
 */
@Implements(BricksBallActivity.class)
public class GameSide extends ShadowActivity {
    /**
     * Static, so it outlives a single test and must be cleared before use; entries keep call
     * order, e.g. nativePayResult(0, "x") adds "pay:0:x".
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void nativeDoneVideoCallback(int code) {
        calls.add("video:" + code);
    }

    @Implementation
    protected static void nativeHttpMessage(String body) {
        calls.add("http:" + body);
    }

    @Implementation
    protected static void nativePayResult(int code, String payInfo) {
        calls.add("pay:" + code + ":" + payInfo);
    }

    @Implementation
    protected static void nativeProductsLoaded(String products) {
        calls.add("products:" + products);
    }

    @Implementation
    protected static void nativeSubscriptionStatus(boolean subscribed, String expiresInMillis) {
        calls.add("subscription:" + subscribed + ":" + expiresInMillis);
    }

    @Implementation
    protected static void nativeSubscriptionRenewed(String expiresInMillis, int index, boolean autoRenewed, String skuId) {
        calls.add("renewed:" + expiresInMillis + ":" + index + ":" + autoRenewed + ":" + skuId);
    }

    @Implementation
    protected static void nativeLoginResult(boolean success) {
        calls.add("login:" + success);
    }

    @Implementation
    protected static void nativeFBid(String id) {
        calls.add("fbid:" + id);
    }

    @Implementation
    protected static void nativeFBFriends(String friends) {
        calls.add("friends:" + friends);
    }
}
