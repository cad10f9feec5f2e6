/*
 * Calls the static NetworkJNI entry points that the native game uses, after launching
 * BricksBallActivity before each test, and checks their effects through Robolectric shadows:
 * toasts, started intents, the clipboard, alarms and notifications, storage files, shared
 * preferences, network state and analytics. Answers sent back to the game are read from
 * GameSide.calls as strings of the form kind:value, such as video:1 or http:body. Many tests drain
 * the main looper before asserting, and the HTTP test also waits on a local server thread.
 * cardFile gives the external-storage path of a save slot, and waitFor is a bounded poll.
 */
package com.elrabex.bricksbreakerball;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import app.ads.AdPrefs;

import com.facebook.appevents.AppEventsLogger;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The calls the native game makes through NetworkJNI, each from a started BricksBallActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class)
public class BridgeTest {
    private Application app;
    private BricksBallActivity activity;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A fresh activity for each test. Draining the looper and then clearing the calls keeps
        // startup codes out of each test's assertions.
        activity = Robolectric.buildActivity(BricksBallActivity.class, launch).create().start().resume().get();
        ShadowLooper.idleMainLooper();
        GameSide.calls.clear();
    }

    @Test
    public void toastShowsTheGamesText() {
        // The toast is checked only after the looper is drained.
        NetworkJNI.doMsgToast("Level cleared");
        ShadowLooper.idleMainLooper();
        assertEquals("Level cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userIdReachesAnalytics() {
        // Only message code 53 sets the app-events user ID; code 54 with other must not overwrite
        // it.
        NetworkJNI.doStringMessage(53, "uuid-53");
        NetworkJNI.doStringMessage(54, "other");
        ShadowLooper.idleMainLooper();
        assertEquals("uuid-53", AppEventsLogger.getUserID());
    }

    @Test
    public void saveIsCopiedToTheCardAndLoadedBack() throws Exception {
        // Saving needs both a mounted card and the write permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File game = new File(activity.getFilesDir(), "save1.dat");
        Files.write(game.toPath(), "level 7".getBytes(UTF_8));
        // Slot 1, named slot1, copies the game file's bytes to slot1 in the package-named folder
        // on external storage.
        NetworkJNI.doSaveGame_SaveInfo(1, "slot1", game.getPath());
        ShadowLooper.idleMainLooper();
        assertEquals("level 7", new String(Files.readAllBytes(cardFile("slot1").toPath()), UTF_8));

        // The local file is overwritten, then loading slot 1 copies the card copy back over it,
        // restoring level 7.
        Files.write(game.toPath(), "lost".getBytes(UTF_8));
        NetworkJNI.doSaveGame_LoadInfo(1, "slot1", game.getPath());
        ShadowLooper.idleMainLooper();
        assertEquals("level 7", new String(Files.readAllBytes(game.toPath()), UTF_8));
    }

    @Test
    public void harmlessMistakesAreIgnored() throws Exception {
        File game = new File(activity.getFilesDir(), "save0.dat");
        Files.write(game.toPath(), "x".getBytes(UTF_8));
        // No card mounted, then a card but no write permission: nothing is copied.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        NetworkJNI.doSaveGame_SaveInfo(0, "slot0", game.getPath());
        ShadowLooper.idleMainLooper();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NetworkJNI.doSaveGame_SaveInfo(0, "slot0", game.getPath());
        ShadowLooper.idleMainLooper();
        assertFalse(cardFile("slot0").exists());
        // A slot out of range or never named, and an unknown message code, do nothing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The effects of these four calls are checked together after a single drain of the looper.
        NetworkJNI.doSaveGame_SaveInfo(3, "slot0", game.getPath());
        NetworkJNI.doJniMessage(42, 3, 0);
        NetworkJNI.doJniMessage(43, 2, 0);
        NetworkJNI.doJniMessage(77, 0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(cardFile("slot0").exists());
        // No side effect of any kind either: no toast, no started activity and no code sent to the
        // game.
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(GameSide.calls.isEmpty());
    }

    @Test
    public void mailBrowserAndMarketAreOpened() {
        // Four launches: mail, a browser URL, the market page of another package, and the rating
        // call, which opens this package's own market page.
        NetworkJNI.doEmail();
        NetworkJNI.openBrowser("https://example.com/help");
        NetworkJNI.gotoMarket("com.other.game");
        NetworkJNI.ratingGame();
        // Started activities come back last first.
        for (String url : Arrays.asList("market://details?id=" + app.getPackageName(),
                "market://details?id=com.other.game", "https://example.com/help")) {
            // Each call returns the most recent remaining launch, so the order here is rating,
            // other market page, browser, and mail last.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The mail subject is a fixed title followed by the version.
        assertEquals("Bricks Breaker Ball 1.4.22", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareOpensTheChooser() {
        // The chooser wraps an ACTION_SEND intent whose text is the message, a newline, then the
        // link.
        NetworkJNI.shareSystem("https://example.com/game", "Beat my score");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Bricks Breaker Ball", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Beat my score\nhttps://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clipboardIsSet() {
        // Set at once: the clip is readable without a looper run.
        NetworkJNI.setClipboardData("INVITE-42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void notificationIsPostedWhenItsAlarmFires() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        long now = ShadowSystem.currentTimeMillis();
        // The arguments are id, title, text, delay in ms and a repeat flag: 0 schedules a single
        // alarm at now plus the delay with no interval, and 1 schedules one that repeats daily.
        // The clock does not move here, so the trigger time is exact.
        NetworkJNI.setNotify(7, "Lives full", "Come back", 60_000, 0);
        NetworkJNI.setNotify(8, "Daily", "Your gift", 3_600_000, 1);
        ShadowAlarmManager.ScheduledAlarm once = alarms.getScheduledAlarms().get(0);
        assertEquals(now + 60_000, once.getTriggerAtMs());
        assertEquals(0, once.getIntervalMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(1).getIntervalMs());
        // Scheduling alone posts no notification.
        assertEquals(0, posted.size());

        // Firing the alarm by hand delivers its broadcast. After the looper is drained,
        // notification 7 carries the title and text given to setNotify.
        alarms.fireAlarm(once);
        ShadowLooper.idleMainLooper();
        assertEquals("Lives full", shadowOf(posted.getNotification(7)).getContentTitle());
        assertEquals("Come back", shadowOf(posted.getNotification(7)).getContentText());

        // After both cancels, notification 7 is gone and no alarm for either id is still
        // scheduled.
        NetworkJNI.cancelNotification(7);
        NetworkJNI.cancelNotification(8);
        assertNull(posted.getNotification(7));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void httpBodyOf200ReachesTheGameOtherStatusIsDropped() throws Exception {
        // A real HTTP server on a free loopback port: /ok answers 200 with a JSON body, and any
        // other path answers 404 with a plain body. served counts finished exchanges.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger served = new AtomicInteger();
        server.createContext("/", exchange -> {
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            byte[] body = (ok ? "{\"gift\":5}" : "not here").getBytes(UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.incrementAndGet();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            NetworkJNI.sendHttpRequest(base + "/missing");
            // Waiting until the 404 has been served keeps the two requests in order, so any game
            // call seen later can only come from /ok.
            waitFor(() -> served.get() == 1);
            NetworkJNI.sendHttpRequest(base + "/ok");
            waitFor(() -> !GameSide.calls.isEmpty());
            // After the first game call, 100 ms more and a drain give any extra call time to
            // arrive, so the assertion also shows the 404 body never reached the game.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            assertEquals(Collections.singletonList("http:{\"gift\":5}"), GameSide.calls);
        } finally {
            // Stopped at once even if an assertion fails, which frees the port.
            server.stop(0);
        }
    }

    @Test
    public void updateConfigStoresTheConfig() {
        // The raw JSON text is stored unchanged under AdPrefs.CONFIG_KEY.
        NetworkJNI.updateConfig("{\"ads\":[]}");
        ShadowLooper.idleMainLooper();
        assertEquals("{\"ads\":[]}", AdPrefs.getString(AdPrefs.CONFIG_KEY, ""));
    }

    @Test
    public void facebookAnswersSignedOut() {
        NetworkJNI.loginFB();
        NetworkJNI.authorizeFriendPermissions();
        NetworkJNI.getFBid();
        NetworkJNI.getFriends();
        NetworkJNI.gameRequest("Help me", "Send a life");
        NetworkJNI.shareFacebook("https://example.com/game");
        NetworkJNI.logoutFB();
        ShadowLooper.idleMainLooper();
        // Signed out, two calls answer login:false, the ID comes back empty and the friend list is
        // an empty JSON array. Sorting first makes the check independent of the order the
        // callbacks arrive in.
        Collections.sort(GameSide.calls);
        assertEquals(Arrays.asList("fbid:", "friends:[]", "login:false", "login:false"), GameSide.calls);
        assertEquals("", NetworkJNI.getToken());
        assertFalse(NetworkJNI.checkFriendPermissions());
        // Game requests and shares are only logged, under either tag, so both tags are searched
        // together.
        String log = ShadowLog.getLogsForTag("FacebookSdk") + " " + ShadowLog.getLogsForTag("Facebook");
        assertTrue(log.contains("game request: Help me / Send a life"));
        assertTrue(log.contains("share https://example.com/game"));
    }

    @Test
    public void smallGetters() {
        // getTimeZone must equal the form with the GMT prefix and a colon, built from the default
        // zone's raw offset.
        assertEquals(NetworkJNI.createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset()),
                NetworkJNI.getTimeZone());
        activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("best", 900).commit();
        // Clears the game's own preferences file, including keys the game stored.
        NetworkJNI.clearAllUserDefaults();
        assertFalse(activity.getSharedPreferences("Cocos2dxPrefsFile", 0).contains("best"));
        // Network state: 0 none, 1 Wi-Fi, 2 mobile, 3 another connection.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The three connected types map to 1, 2 and 3 in order. A disconnected Wi-Fi network and
        // no active network both read as 0.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET};
        for (int i = 0; i < types.length; i++) {
            cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, types[i], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(i + 1, NetworkJNI.getNetworkState());
        }
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, types[0], 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, NetworkJNI.getNetworkState());
        cm.setActiveNetworkInfo(null);
        assertEquals(0, NetworkJNI.getNetworkState());
    }

    @Test
    public void groupIsTheParityOfTheLastMd5HexDigitAndIsKept() throws Exception {
        // seen collects the groups observed as bits: group 0 sets bit 1 and group 1 sets bit 2, so
        // 3 means both groups occurred across the eight IDs.
        int seen = 0;
        for (int i = 0; i < 8; i++) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + i);
            // Storing -1 drops any group already kept, so the next call computes it again from the
            // current ANDROID_ID.
            AdPrefs.putInt("ud_gr_id_r1", -1);
            // The app reads Robolectric's clock, which stands still here.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(("device-" + i + ShadowSystem.currentTimeMillis()).getBytes());
            // The expected digest is taken over the ANDROID_ID followed by the current time in ms.
            int group = NetworkJNI.getGroupNumber();
            // Last hex digit 0-9 (codes 48-57): bucket 0, group 0; a-f (97-102): bucket 1, group 1.
            assertEquals((md5[15] & 15) >= 10 ? 1 : 0, group);
            // md5[15] & 15 is the low nibble of the last byte, which is the last hex digit. For
            // example, a last byte of 0x3c gives 12, a letter, so group 1.
            seen |= 1 << group;
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
            // After the ANDROID_ID changes, the kept group is still returned.
            assertEquals(group, NetworkJNI.getGroupNumber());
        }
        assertEquals(3, seen);
    }

    @Test
    public void gmtOffsetStrings() {
        // -19 800 000 ms is 5 h 30 min west: a minus sign, hours 05 and minutes 30, with the
        // prefix and colon.
        assertEquals("GMT-05:30", NetworkJNI.createGmtOffsetString(true, true, -19_800_000));
        // 3 600 000 ms is one hour east, written with neither the prefix nor a colon.
        assertEquals("+0100", NetworkJNI.createGmtOffsetString(false, false, 3_600_000));
        // 20 700 000 ms is 5 h 45 min east.
        assertEquals("GMT+0545", NetworkJNI.createGmtOffsetString(true, false, 20_700_000));
        // Seconds are dropped, so under a minute west reads +00:00; hours are never truncated.
        assertEquals("+05:30", NetworkJNI.createGmtOffsetString(false, true, 19_859_000));
        // 19 859 000 ms is 5 h 30 min 59 s, which prints as +05:30. -30 000 ms has no whole
        // minute, so it prints with a plus sign and zeros.
        assertEquals("+00:00", NetworkJNI.createGmtOffsetString(false, true, -30_000));
        // 123 hours print as three digits, while the minutes stay at two.
        assertEquals("GMT+123:00", NetworkJNI.createGmtOffsetString(true, true, 123 * 3_600_000));
    }

    private File cardFile(String index) {
        // Save copies live in a folder named after the package at the root of external storage,
        // one file per slot name.
        return new File(new File(Environment.getExternalStorageDirectory(), app.getPackageName()), index);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about 5 s), draining the main looper each time so
        // posted results land. The test fails if done is still false after that.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
