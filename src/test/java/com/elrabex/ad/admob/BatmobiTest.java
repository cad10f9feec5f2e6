/*
 * Exercises the Batmobi custom events the way the AdMob mediation host does: each event is created
 * by reflection from its class name and driven only through the CustomEventInterstitial and
 * CustomEventBanner interfaces. A BricksBallActivity is launched before each test to serve as the
 * activity argument. The interstitial listener records each callback it receives in host, and
 * batmobiLog reads back the init and load lines logged under the Batmobi tag to check how the
 * server parameter was split.
 */
package com.elrabex.ad.admob;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.*;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The test plays AdMob's mediation host, which loads the Batmobi custom events by class name. */
@RunWith(RobolectricTestRunner.class)
public class BatmobiTest {
    /**
     * Callback names in the order they arrived. JUnit builds a new test instance for each test, so
     * each test starts with an empty list.
     */
    private final List<String> host = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(BricksBallActivity.class, launch).create().start().resume().get();
    }

    private final CustomEventInterstitialListener interstitialHost = new CustomEventInterstitialListener() {
        public void onReceivedAd() { host.add("received"); }
        public void onFailedToReceiveAd() { host.add("failed"); }
        public void onPresentScreen() { host.add("present"); }
        public void onDismissScreen() { host.add("dismiss"); }
    };

    /**
     * Creates a new BatmobiAds through its no-argument constructor, clears the log so batmobiLog
     * sees only this request, and requests an ad with the given server parameter. The caller shows
     * and destroys the returned event.
     */
    private CustomEventInterstitial requestInterstitial(String serverParameter) throws Exception {
        CustomEventInterstitial event = (CustomEventInterstitial)
                Class.forName("com.elrabex.ad.admob.BatmobiAds").getDeclaredConstructor().newInstance();
        ShadowLog.clear();
        event.requestInterstitialAd(interstitialHost, activity, "Batmobi", serverParameter, new MediationAdRequest(), null);
        return event;
    }

    /** What Batmobi was given: the app key at init and the placement of the load. */
    private static String batmobiLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Batmobi")) {
            // Other lines under the tag are skipped, so the result holds only the init and load
            // lines, each followed by a semicolon.
            if (item.msg.startsWith("init ") || item.msg.startsWith("load ")) {
                log.append(item.msg).append(';');
            }
        }
        return log.toString();
    }

    @Test
    public void interstitialIsRequestedReceivedShownAndDismissed() throws Exception {
        // The ad is reported received inside requestInterstitialAd itself. A show then reports
        // present and dismiss in the same call.
        CustomEventInterstitial event = requestInterstitial("9001|key-a");
        assertEquals(Arrays.asList("received"), host);
        event.showInterstitial();
        assertEquals(Arrays.asList("received", "present", "dismiss"), host);
        // Shown once: a second show does nothing.
        event.showInterstitial();
        event.destroy();
        // Still three entries: neither the second show nor destroy added a callback.
        assertEquals(3, host.size());
    }

    @Test
    public void bannersAreReceivedAsVisibleViews() throws Exception {
        List<View> views = new ArrayList<>();
        CustomEventBannerListener bannerHost = new CustomEventBannerListener() {
            public void onReceivedAd(View view) { views.add(view); }
            public void onFailedToReceiveAd() { host.add("failed"); }
        };
        // Both banner classes share one listener. Each must hand back exactly one visible view and
        // report no failure through host.
        for (String name : Arrays.asList("BatmobiBanner", "BatmobiMBanner")) {
            CustomEventBanner banner = (CustomEventBanner)
                    Class.forName("com.elrabex.ad.admob." + name).getDeclaredConstructor().newInstance();
            banner.requestBannerAd(bannerHost, activity, "Batmobi", "1|2", new AdSize(), new MediationAdRequest(), null);
            banner.destroy();
        }
        assertEquals(2, views.size());
        for (View view : views) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
        assertTrue(host.isEmpty());
    }

    @Test
    public void serverParameterIsPlacementPipeAppKey() throws Exception {
        requestInterstitial("123|abc");
        // For 123|abc, the part after the pipe goes to init as the key and the part before it to
        // the load as the placement.
        assertEquals("init abc;load 123 type 3;", batmobiLog());
        // Any other shape keeps the last placement and key.
        for (String kept : new String[] {"456", "a|b|c", "", null, "|"}) {
            // String.valueOf makes the null case printable as the assertion message. Each of these
            // leaves the previous placement 123 and key abc in the log.
            requestInterstitial(kept);
            assertEquals(String.valueOf(kept), "init abc;load 123 type 3;", batmobiLog());
        }
        // A well-formed parameter afterwards replaces both values, which shows the earlier ones
        // were kept rather than stuck.
        requestInterstitial("77|xyz");
        assertEquals("init xyz;load 77 type 3;", batmobiLog());
    }
}
