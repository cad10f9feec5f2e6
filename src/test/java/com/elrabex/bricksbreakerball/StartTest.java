package com.elrabex.bricksbreakerball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import app.ads.AdManager2;
import app.ads.AdPrefs;

import com.appsflyer.AppsFlyerLib;
import com.elrabex.util.GlEventQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start as Android runs it: the manifest's Application, then the launcher activity through its
 * launcher intent. Run alone (see README) it prints the Android log of the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class)
public class StartTest {

    @Test
    public void startsApplicationThenLauncherActivity() {
        // What GameApp logged before the test began, then the rest as it comes.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        GameSide.calls.clear();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<BricksBallActivity> controller = Robolectric.buildActivity(BricksBallActivity.class, launch);
        BricksBallActivity activity = controller.create().start().resume().pause().resume().get();
        ShadowLooper.idleMainLooper();

        assertSame(activity, BricksBallActivity.mAct);
        assertSame(GameApp.mApplication, RuntimeEnvironment.getApplication());
        assertTrue(AdPrefs.getAppOpenTime() > 0);
        assertTrue(AppsFlyerLib.getInstance().getConversionListener() != null);
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        // The default (MAX) path is taken on the bundled config, and the MAX rewarded ad is loaded.
        assertTrue(AdManager2.getInstance().useLegacyAds);
        assertTrue(GameSide.calls.contains("video:1"));
        assertFalse(GameSide.calls.isEmpty());
    }
}
