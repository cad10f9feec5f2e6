/*
 * Static entry points that the game engine calls for platform services. Most of them forward to
 * the activity held in BricksBallActivity.mAct, either by calling it directly or by putting a
 * payload in one of its fields and then posting a numbered Message to its mHandler for the handler
 * to read. Other methods read or write values through AdPrefs, post analytics calls to the UI
 * thread, or return fixed values. mGaid and isReady are shared with GameApp's startup thread,
 * which fills them through initGaidThread. Methods that use mAct without a try block throw if the
 * activity is not yet set.
 */
package com.elrabex.bricksbreakerball;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.download.Md5Utils;
import app.download.NetworkStateChecker;
import app.ads.AdPrefs;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.elrabex.util.AnalyticsReporter;
import com.elrabex.util.FirehoseUploader;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkJNI
{
  /**
   * Stays empty until initGaidThread gets an ID, so getGaid can return "".
   */
  private static String mGaid = "";
  /**
   * AdPrefs key under which getGroupNumber keeps its result, so the group is chosen once per
   * install.
   */
  private static String GroupNumberStr = "ud_gr_id_r1";
  /**
   * Becomes true after the first lookup attempt finishes, even if it failed. isGaidReady returning
   * true with an empty getGaid therefore means no ID was obtained.
   */
  private static boolean isReady = false;
  
  /**
   * Runs on the UI thread and reports the finished level as a registration-completed analytics
   * event.
   */
  public static void FinishLevel(final int level)
  {
    BricksBallActivity.mAct.runOnUiThread(new Runnable()
    {
      public void run()
      {
        AnalyticsReporter.getInstance(BricksBallActivity.mAct).logCompleteRegistration(level);
      }
    });
  }
  
  /**
   * Left-pads value with zeros up to width but never truncates it. Width 2 and value 7 give "07",
   * while value 123 gives "123".
   */
  private static void appendNumber(StringBuilder builder, int width, int value)
  {
    String digits = Integer.toString(value);
    int i = 0;
    while (i < width - digits.length())
    {
      builder.append('0');
      i += 1;
    }
    builder.append(digits);
  }
  
  public static void authorizeFriendPermissions()
  {
    BricksBallActivity.mAct.authorizeFriendPermissions();
  }
  
  public static void cancelNotification(int id)
  {
    BricksBallActivity.mAct.cancelNotification(id);
  }
  
  public static boolean canOpenNativeAdDialog()
  {
    return false;
  }
  
  public static boolean checkFriendPermissions()
  {
    return BricksBallActivity.mAct.checkFriendPermissions(); }
  
  public static boolean checkIfGDPRAgreedAdStayInformed() {
    return true;
  }
  
  public static boolean checkIfGDPRAgreedPolicyUpdates()
  {
    return false; }
  
  public static boolean checkIsGDPREnforcedCountry() {
    return false;
  }
  
  /**
   * Clears the whole Cocos2dxPrefsFile store. apply() writes in the background, and any failure is
   * only logged.
   */
  public static void clearAllUserDefaults()
  {
    try
    {
      SharedPreferences.Editor editor = BricksBallActivity.mAct.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
      editor.clear();
      editor.apply();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Example: offsetMillis -19800000 gives minutes -330, so sign '-' and 330 minutes, which become
   * hours 05 and minutes 30. With both flags set the result is "GMT-05:30".
   */
  public static String createGmtOffsetString(boolean includeGmt, boolean includeColon, int offsetMillis)
  {
    // Integer division drops any part below a minute. The sign is taken before negating so the
    // remainder math works on a positive value.
    int minutes = offsetMillis / 60000;
    char sign;
    if (minutes < 0)
    {
      sign = '-';
      minutes = -minutes;
    }
    else
    {
      sign = '+';
    }
    // Nine characters fit the longest form, "GMT+hh:mm".
    StringBuilder builder = new StringBuilder(9);
    if (includeGmt) {
      builder.append("GMT");
    }
    builder.append(sign);
    appendNumber(builder, 2, minutes / 60);
    if (includeColon) {
      builder.append(':');
    }
    appendNumber(builder, 2, minutes % 60);
    return builder.toString();
  }
  
  public static void doAnalytics_Event(String category, String action, String label) {}
  
  public static void doAnalytics_ScreenName(String screenName) {}
  
  public static void doBrowser() {}
  
  public static void doEmail()
  {
    BricksBallActivity.mAct.toEmall();
  }
  
  /**
   * The pid is stored on the activity before message 103 is sent so the handler can read it. Any
   * exception, such as mAct being null, is swallowed and no message is sent.
   */
  public static void doGameCall(String pid)
  {
    try
    {
      BricksBallActivity.mAct.mstrPid = pid;
      Message message = Message.obtain(BricksBallActivity.mAct.mHandler, 103);
      BricksBallActivity.mAct.mHandler.sendMessage(message);
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Passes the three ints straight to the activity's handler as what, arg1 and arg2.
   */
  public static void doJniMessage(int what, int arg1, int arg2)
  {
    try
    {
      Message message = Message.obtain(BricksBallActivity.mAct.mHandler, what, arg1, arg2);
      BricksBallActivity.mAct.mHandler.sendMessage(message);
    }
    catch (Exception ignored) {}
  }
  
  public static void doMsgToast(String toast)
  {
    try
    {
      BricksBallActivity.mAct.mStrToast = toast;
      Message message = Message.obtain(BricksBallActivity.mAct.mHandler, 93);
      BricksBallActivity.mAct.mHandler.sendMessage(message);
    }
    catch (Exception ignored) {}
  }
  
  /**
   * slot indexes both arrays, and an out-of-range slot throws inside the try, so nothing is sent.
   * Message 43 carries the slot in arg1, and doSaveGame_SaveInfo below does the same with message
   * 42.
   */
  public static void doSaveGame_LoadInfo(int slot, String index, String path)
  {
    try
    {
      BricksBallActivity.mAct.mStrSaveGameIndex[slot] = index;
      BricksBallActivity.mAct.mStrSaveGamePath[slot] = path;
      Message message = Message.obtain(BricksBallActivity.mAct.mHandler, 43, slot, 0);
      BricksBallActivity.mAct.mHandler.sendMessage(message);
    }
    catch (Exception ignored) {}
  }
  
  public static void doSaveGame_SaveInfo(int slot, String index, String path)
  {
    try
    {
      BricksBallActivity.mAct.mStrSaveGameIndex[slot] = index;
      BricksBallActivity.mAct.mStrSaveGamePath[slot] = path;
      Message message = Message.obtain(BricksBallActivity.mAct.mHandler, 42, slot, 0);
      BricksBallActivity.mAct.mHandler.sendMessage(message);
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Only type 53 is handled; any other type is ignored.
   */
  public static void doStringMessage(int type, String uuid)
  {
    if (type == 53) {
      try
      {
        BricksBallActivity.mStrUUID = uuid;
        Message message = Message.obtain(BricksBallActivity.mAct.mHandler, 53);
        BricksBallActivity.mAct.mHandler.sendMessage(message);
      }
      catch (Exception ignored) {}
    }
  }
  
  public static boolean existSDCard()
  {
    return Environment.getExternalStorageState().equals("mounted");
  }
  
  /**
   * finish() alone would leave the process alive; System.exit(0) ends it at once.
   */
  public static void exitGame()
  {
    BricksBallActivity.mAct.finish();
    System.exit(0);
  }
  
  public static void gameRequest(String title, String message)
  {
    BricksBallActivity.mAct.gameRequest(title, message);
  }
  
  public static String getAndroidID()
  {
    return BricksBallActivity.getAndroidID(BricksBallActivity.mAct);
  }
  
  /**
   * Reads the ID straight from Settings.Secure, unlike getAndroidID above, which goes through the
   * activity. getGroupNumber uses this one.
   */
  public static String getAndroidId()
  {
    return Settings.Secure.getString(BricksBallActivity.mAct.getContentResolver(), "android_id");
  }
  
  public static String getChannel()
  {
    return AdPrefs.getAfChannel();
  }
  
  public static String getCloudData(int slot, String key)
  {
    return "";
  }
  
  public static String getCountry()
  {
    // Uses the network country ISO code in upper case, which can be empty when there is no mobile
    // network.
    return ((TelephonyManager)BricksBallActivity.mAct.getSystemService("phone")).getNetworkCountryIso().toUpperCase();
  }
  
  public static void getFBid()
  {
    BricksBallActivity.mAct.getFBid();
  }
  
  public static String getFilesDir()
  {
    return BricksBallActivity.mAct.getFilesDir().getPath();
  }
  
  public static void getFriends()
  {
    BricksBallActivity.mAct.getFBFriends();
  }
  
  public static String getGaid()
  {
    return mGaid;
  }
  
  public static int getGroupNumber()
  {
    // A stored value of 0 or more is returned as is; -1 means no group has been chosen yet.
    int group = AdPrefs.getInt(GroupNumberStr, -1);
    if (group < 0)
    {
      // Derive a persistent 0/1 group from the last character of an MD5 of the Android ID and current time
      char[] hash = Md5Utils.md5(getAndroidId() + System.currentTimeMillis()).toCharArray();
      int last = hash[hash.length - 1];
      int bucket;
      if (last < 64) {
        bucket = 0;
      } else if (last < 128) {
        bucket = 1;
      } else if (last < 192) {
        bucket = 2;
      } else {
        bucket = 3;
      }
      // Buckets 0 and 2 map to group 0 and buckets 1 and 3 to group 1. For example, a last
      // character of '7' (55) falls in bucket 0 and gives group 0, while 'a' (97) falls in bucket
      // 1 and gives group 1.
      int newGroup = (bucket == 0 || bucket == 2) ? 0 : 1;
      AdPrefs.putInt(GroupNumberStr, newGroup);
      group = newGroup;
    }
    return group;
  }
  
  public static String getKeyChainUserId()
  {
    return "";
  }
  
  public static String getLanguage()
  {
    return Locale.getDefault().toString();
  }
  
  public static String getMediaSource()
  {
    return AdPrefs.getMediaSource();
  }
  
  public static int getNetworkState()
  {
    return NetworkStateChecker.getState(BricksBallActivity.mAct);
  }
  
  public static String getPackageName()
  {
    return BricksBallActivity.mAct.getApplication().getPackageName();
  }
  
  /**
   * Builds JSON with keys ba (manufacturer), md (model) and os (release). It returns "" if
   * building fails.
   */
  public static String getPhoneInfo()
  {
    String info;
    try
    {
      JSONObject json = new JSONObject();
      json.put("ba", Build.MANUFACTURER);
      json.put("md", Build.MODEL);
      json.put("os", Build.VERSION.RELEASE);
      info = json.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      info = "";
    }
    return info;
  }
  
  public static String getTimeZone()
  {
    // getRawOffset ignores daylight saving, so the string shows the standard offset all year.
    return createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset());
  }
  
  public static String getToken()
  {
    return BricksBallActivity.mAct.getFBToken();
  }
  
  public static int getVersionCode()
  {
    return 1000422;
  }
  
  public static String getVersionName()
  {
    return "1.4.22";
  }
  
  public static boolean getWrite()
  {
    return BricksBallActivity.mAct.getWrite();
  }
  
  public static void gotoMarket(String packageName)
  {
    try
    {
      Uri uri = Uri.parse("market://details?id=" + packageName);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      BricksBallActivity.mAct.startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Blocks on Google Play services, which may not be called from the main thread, so GameApp calls
   * it from its own thread. Only the three listed checked exceptions are ignored here; any others
   * propagate to the caller.
   */
  public static void initGaidThread(Context context)
  {
    AdvertisingIdClient.Info info = null;
    try
    {
      info = AdvertisingIdClient.getAdvertisingIdInfo(context);
      mGaid = info.getId();
    }
    catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException ignored) {}
    // Set after the attempt whether or not it succeeded, so callers know the lookup has finished.
    isReady = true;
    if (info != null)
      info.isLimitAdTrackingEnabled();
  }
  
  public static void initPaySdk()
  {
    try
    {
      BricksBallActivity.paySDK();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static boolean isGaidReady()
  {
    return isReady;
  }
  
  public static void isHadDingyue() {}
  
  public static void loginFB()
  {
    BricksBallActivity.mAct.loginFB();
  }
  
  public static void logoutFB()
  {
    BricksBallActivity.mAct.loginOutFB();
  }
  
  public static void openBrowser(String url)
  {
    BricksBallActivity.mAct.toBrowser(url);
  }
  
  public static void openShop()
  {
    BricksBallActivity.mAct.runOnUiThread(new Runnable()
    {
      public void run()
      {
        AnalyticsReporter.getInstance(BricksBallActivity.mAct).logImpression();
      }
    });
  }
  
  public static void ratingGame()
  {
    gotoMarket(BricksBallActivity.mAct.getPackageName());
  }
  
  public static void reportQiandao(final int day)
  {
    BricksBallActivity.mAct.runOnUiThread(new Runnable()
    {
      public void run()
      {
        AnalyticsReporter.getInstance(BricksBallActivity.mAct).logTutorialCompletion(day);
      }
    });
  }
  
  /**
   * Starts a new thread for each call. Only a 200 response body is passed to handleHttpMsg, and
   * that call runs on this worker thread, not the UI thread. The connection manager is shut down
   * in finally whatever the outcome.
   */
  public static void sendHttpRequest(final String url)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);
        try
        {
          HttpResponse response = client.execute(request);
          if (response.getStatusLine().getStatusCode() == 200)
          {
            String body = EntityUtils.toString(response.getEntity(), "utf-8");
            BricksBallActivity.mAct.handleHttpMsg(body);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          client.getConnectionManager().shutdown();
        }
      }
    }).start();
  }
  
  public static void setClipboardData(String text)
  {
    try
    {
      ((ClipboardManager)BricksBallActivity.mAct.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", text));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void setGDPRAgreedAdStayInformed(boolean agreed) {}
  
  public static boolean setKeyChainUserId(String userId)
  {
    return false;
  }
  
  public static void setNotify(int id, String title, String content, long delay, int repeat)
  {
    BricksBallActivity.mAct.setNotify(id, title, content, delay, repeat);
  }
  
  /**
   * Does nothing if the activity is missing or the share dialog cannot show link content.
   */
  public static void shareFacebook(String url)
  {
    if (BricksBallActivity.mAct != null)
    {
      ShareDialog shareDialog = new ShareDialog(BricksBallActivity.mAct);
      if (ShareDialog.canShow(ShareLinkContent.class))
      {
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
        shareDialog.show(content);
      }
    }
  }
  
  public static void shareSystem(String url, String text)
  {
    try
    {
      // Sends the app name as the subject and the text then the URL on separate lines, through a
      // chooser.
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("text/plain");
      intent.putExtra("android.intent.extra.SUBJECT", BricksBallActivity.mAct.getString(R.string.app_name));
      intent.putExtra("android.intent.extra.TEXT", text + "\n" + url);
      BricksBallActivity.mAct.startActivity(Intent.createChooser(intent, "Share"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void showAdDebugger()
  {
    try
    {
      AppLovinSdk.getInstance(BricksBallActivity.mAct).showMediationDebugger();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void showGDPRDialog() {}
  
  /**
   * Saves the config string under AdPrefs.CONFIG_KEY on the UI thread.
   */
  public static void updateConfig(final String config)
  {
    BricksBallActivity.mAct.runOnUiThread(new Runnable()
    {
      public void run()
      {
        AdPrefs.putString(AdPrefs.CONFIG_KEY, config);
      }
    });
  }
  
  public static void updateGroup(final int group)
  {
    BricksBallActivity.mAct.runOnUiThread(new Runnable()
    {
      public void run()
      {
        // Uses the key "ud_grpNm", which is not the GroupNumberStr key that getGroupNumber reads.
        AdPrefs.putInt("ud_grpNm", group);
        new FirehoseUploader(BricksBallActivity.mAct, BricksBallActivity.mAct.mHandler);
      }
    });
  }
}
