/*
 * Covers the pieces of the bridge that sit around the game rather than in NetworkJNI: the process
 * check of StartupGate, the V5 system-property check, the ADLoadingTipsView overlay window with
 * its timer and toasts, the IronsourceAds rewarded wrapper and GlEventQueue. Tests that need an
 * activity launch BricksBallActivity through start, which drains the main looper and then clears
 * GameSide.calls so startup codes do not count. Overlay tests step time 20 ms at a time through
 * idle and read the added windows from ShadowWindowManagerImpl.
 */
package com.elrabex.bricksbreakerball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.download.StartupGate;

import com.elrabex.ad.IronsourceAds;
import com.elrabex.base.ADLoadingTipsView;
import com.elrabex.base.PhoneModelUtils;
import com.elrabex.util.GlEventQueue;
import com.ironsource.mediationsdk.IronSource;

import java.time.Duration;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** The startup gate, the ad loading overlay, the IronSource rewarded wrapper and the GL event queue. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class)
public class BridgeRestTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GameSide.calls.clear();
    }

    /**
     * Built on demand, since the gate and property tests need no activity.
     */
    private BricksBallActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        BricksBallActivity activity = Robolectric.buildActivity(BricksBallActivity.class, launch).create().start().resume().get();
        ShadowLooper.idleMainLooper();
        GameSide.calls.clear();
        return activity;
    }

    /** Lets time pass in small steps, as the screen's frames do (the overlay animates without end). */
    private static void idle(long millis) {
        // Pausing ShadowChoreographer keeps frame callbacks from running on their own, so the
        // looper steps below run them. millis is rounded up to a multiple of 20: idle(900) takes
        // 45 steps, and idle(30) would take two steps, 40 ms.
        ShadowChoreographer.setPaused(true);
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void gateOpensOnlyInTheMainProcess() {
        try {
            // init is called again after each process-name change so the gate reflects the new
            // name. Only the package name itself opens the gate; a :remote process of the same
            // package and an unrelated name both keep it shut.
            StartupGate.init(app);
            assertTrue(StartupGate.shouldStart());
            ShadowApplication.setProcessName(app.getPackageName() + ":remote");
            StartupGate.init(app);
            assertFalse(StartupGate.shouldStart());
            ShadowApplication.setProcessName("other.app");
            StartupGate.init(app);
            assertFalse(StartupGate.shouldStart());
        } finally {
            // Run even if an assertion fails, so later tests start with the real process name and
            // an open gate.
            ShadowApplication.setProcessName(app.getPackageName());
            StartupGate.init(app);
        }
        assertTrue(StartupGate.shouldStart());
    }

    @Test
    public void miuiV5IsTheOnlyModelThatClosesOverlays() {
        // With the property unset, and with V6, the check is false; only the value V5 makes it
        // true.
        assertFalse(PhoneModelUtils.isWindowAlterCloseByMIUIV5(app));
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
        assertFalse(PhoneModelUtils.isWindowAlterCloseByMIUIV5(app));
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V5");
        assertTrue(PhoneModelUtils.isWindowAlterCloseByMIUIV5(app));
    }

    @Test
    public void overlayIsShownThenRemovedAfterItsTime() {
        BricksBallActivity activity = start();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        // A 1000 ms overlay is one extra window at 900 ms and is gone by 1200 ms. This
        // three-argument form shows no toast when its time ends.
        ADLoadingTipsView.showMessageToast(activity, 1000, true);
        idle(900);
        assertTrue(ADLoadingTipsView.hasLoadingTipsView());
        assertEquals(before + 1, windows.getViews().size());
        idle(300);
        assertFalse(ADLoadingTipsView.hasLoadingTipsView());
        assertEquals(before, windows.getViews().size());
        assertEquals(0, ShadowToast.shownToastCount());

        // Still waiting when the time is up: a failure toast.
        ADLoadingTipsView.showMessageToast(activity, 1000, false, true);
        // With this four-argument form, the window is still up at 900 ms and is gone by 1200 ms.
        idle(900);
        assertTrue(ADLoadingTipsView.hasLoadingTipsView());
        idle(300);
        assertFalse(ADLoadingTipsView.hasLoadingTipsView());
        // The toast text is the app's message_tag_failed string.
        assertEquals(app.getString(R.string.message_tag_failed), ShadowToast.getTextOfLatestToast());
    }

    /** The dot swings inside its layout while loading; then the panel shows the default text, or the skip text. */
    @Test
    public void overlayDotStaysInViewThenPanelShowsItsText() {
        BricksBallActivity activity = start();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // A 3000 ms overlay. After one 20 ms step it is the most recently added window, so it is
        // taken from the end of the list.
        ADLoadingTipsView.showMessageToast(activity, 3000, false);
        idle(20);
        ADLoadingTipsView overlay = (ADLoadingTipsView) windows.getViews().get(windows.getViews().size() - 1);
        View loading = overlay.findViewById(R.id.loading_layout);
        View dot = overlay.findViewById(R.id.loading_cicle);
        TextView message = overlay.findViewById(R.id.msg_toast_text);
        // For the first 1500 ms, the dot's drawn position (its layout edge plus its translation)
        // is checked every 100 ms against the left, right and top of the loading layout. The
        // bottom is not checked.
        for (int t = 100; t <= 1500; t += 100) {
            idle(100);
            assertTrue("left at " + t + " ms", dot.getLeft() + dot.getTranslationX() >= 0);
            assertTrue("right at " + t + " ms", dot.getRight() + dot.getTranslationX() <= loading.getWidth());
            assertTrue("top at " + t + " ms", dot.getTop() + dot.getTranslationY() >= 0);
        }
        // At 1720 ms after the show (20 + 15 × 100 + 200), the loading part has given way to the
        // tips panel while the 3000 ms window is still attached.
        idle(200);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.tips_layout).getVisibility());
        // With false as the third argument, the text is message_tag_ad_coming.
        assertEquals(app.getString(R.string.message_tag_ad_coming), message.getText().toString());
        // Removed before the second show so that the last window in the list is the new overlay.
        ADLoadingTipsView.removeMessageToast(activity);

        ADLoadingTipsView.showMessageToast(activity, 3000, true);
        idle(20);
        message = windows.getViews().get(windows.getViews().size() - 1).findViewById(R.id.msg_toast_text);
        // With true as the third argument, the text is message_tag_luck_skip_ad instead.
        assertEquals(app.getString(R.string.message_tag_luck_skip_ad), message.getText().toString());
        ADLoadingTipsView.removeMessageToast(activity);
    }

    @Test
    public void overlayRemovedEarlyOrRefusedLeavesNothingBehind() {
        BricksBallActivity activity = start();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        // Removed 100 ms into a 1000 ms overlay that has the failure flag. The window goes at
        // once, and 1500 more ms pass without the failure toast, so its timer was dropped as well.
        ADLoadingTipsView.showMessageToast(activity, 1000, false, true);
        idle(100);
        ADLoadingTipsView.removeMessageToast(activity);
        assertFalse(ADLoadingTipsView.hasLoadingTipsView());
        assertEquals(before, windows.getViews().size());
        idle(1500);
        assertEquals(0, ShadowToast.shownToastCount());

        // A window the system refuses leaves no overlay behind, so the next show is not ignored.
        Context refusing = new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                // Every service passes through except the window manager, which is replaced by a
                // dynamic proxy. The proxy's addView throws BadTokenException, the exception the
                // platform raises for a window it refuses, and every other WindowManager method is
                // forwarded to the real one.
                Object service = super.getSystemService(name);
                if (!Context.WINDOW_SERVICE.equals(name)) {
                    return service;
                }
                return java.lang.reflect.Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                        new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                            if (method.getName().equals("addView")) {
                                throw new WindowManager.BadTokenException("refused");
                            }
                            return method.invoke(service, args);
                        });
            }
        };
        ADLoadingTipsView.showMessageToast(refusing, 1000, false);
        idle(20);
        assertFalse(ADLoadingTipsView.hasLoadingTipsView());
        // The next show through the activity adds exactly one window, so the refused attempt left
        // nothing that blocks it.
        ADLoadingTipsView.showMessageToast(activity, 1000, false);
        idle(20);
        assertEquals(before + 1, windows.getViews().size());
        ADLoadingTipsView.removeMessageToast(activity);
    }

    @Test
    public void ironSourceRewardedVideoCodesReachTheGame() {
        BricksBallActivity activity = start();
        // Read before the wrapper is built, because the expected list below depends on it: nothing
        // is expected if a video was already available.
        boolean wasAvailable = IronSource.isRewardedVideoAvailable();
        IronsourceAds ads = new IronsourceAds(activity);
        ShadowLooper.idleMainLooper();
        // Code 1 when the SDK first reports a video available.
        assertEquals(wasAvailable ? Collections.emptyList() : Collections.singletonList("video:1"), GameSide.calls);
        assertTrue(ads.isVideoAvailable());
        GameSide.calls.clear();
        ads.showVideoAd();
        // One drain of the looper delivers both callbacks, the reward before the close.
        ShadowLooper.idleMainLooper();
        // Code 2 is the reward, code 5 the close.
        assertEquals(Arrays.asList("video:2", "video:5"), GameSide.calls);
    }

    @Test
    public void glEventsAreDroppedUntilTheActivityHandsOverItsView() {
        List<String> ran = new ArrayList<>();
        // With no GL view set, a posted task is dropped rather than queued, so early never runs,
        // not even after start supplies the view.
        GlEventQueue.setGlView(null);
        GlEventQueue.postToGlThread(() -> ran.add("early"));
        ShadowLooper.idleMainLooper();
        assertTrue(ran.isEmpty());
        start();
        GlEventQueue.postToGlThread(() -> ran.add("late"));
        // Once the view is set, the task still does not run inline; it runs only when the main
        // looper is drained.
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("late"), ran);
    }
}
