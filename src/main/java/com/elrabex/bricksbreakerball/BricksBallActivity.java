/*
 * Launcher activity that links the platform services to the native Cocos2d-x game. Requests arrive
 * in two ways: as public methods, or as messages to mHandler after a shared field such as mstrPid
 * or mStrToast has been set. Answers go back through the static native methods. Each native call
 * is wrapped in a Runnable and posted with GlEventQueue.postToGlThread, which hands it to the
 * game's own thread. Android lifecycle callbacks are forwarded to a LifecycleRegistry so that
 * lifecycle observers can be attached to this activity. Facebook login results pass through
 * onActivityResult. Local notifications are scheduled with AlarmManager and posted by
 * NotifyReceiver.
 */
package com.elrabex.bricksbreakerball;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.ads.AdManager2;
import app.ads.BannerManager;

import com.elrabex.core.pay.billing.BillingHelper;
import com.elrabex.util.AppsFlyerReporter;
import com.elrabex.util.GlEventQueue;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

import pay.sdk.PayListener;
import pay.sdk.PaySdk;
import pay.sdk.SubscriptionCallback;

/**
 * Launcher activity. It owns the handler that NetworkJNI sends its messages to, starts the ads,
 * and hands results to the native game on the GL thread.
 */
public class BricksBallActivity
extends Cocos2dxActivity
implements LifecycleOwner
{
  /**
   * Set in onCreate. The static members, such as payListener and paySDK, use it, so they need
   * onCreate to have run first.
   */
  public static BricksBallActivity mAct = null;
  /**
   * Read when message 53 is handled. It must therefore be set before that message is sent.
   */
  public static String mStrUUID = "";
  /**
   * Save slots are numbered 0 to 2, and they index the two arrays below.
   */
  private static final int SAVE_SLOTS = 3;
  /**
   * The same string is used to request the friends permission and to check whether the current
   * token has it.
   */
  private static final String FRIENDS_PERMISSION = "user_friends";
  /**
   * Null until onCreate has run. Messages sent to it are handled on the main thread.
   */
  public Handler mHandler;
  /**
   * The handler reads this and mstrPid when it handles the message, not when the message is sent.
   * If either field is written again before the message is handled, the earlier message uses the
   * new value.
   */
  public String mStrToast = "";
  public String mstrPid = "";
  /**
   * These are parallel arrays indexed by slot. The index entry is the file name on external
   * storage, and the path entry is the game's own save file. For example, slot 1 copies between
   * mStrSaveGamePath[1] and <external>/<package>/mStrSaveGameIndex[1].
   */
  public String[] mStrSaveGameIndex = new String[SAVE_SLOTS];
  public String[] mStrSaveGamePath = new String[SAVE_SLOTS];
  private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
  private CallbackManager callbackManager;
  
  // The game's side, in its native library.
  private static native void nativeDoneVideoCallback(int code);
  
  /**
   * Every native method in this class is called from a Runnable posted through
   * GlEventQueue.postToGlThread, never directly on the calling thread.
   */
  private static native void nativeHttpMessage(String body);
  
  private static native void nativePayResult(int code, String payInfo);
  
  private static native void nativeProductsLoaded(String products);
  
  private static native void nativeSubscriptionStatus(boolean subscribed, String expiresInMillis);
  
  private static native void nativeSubscriptionRenewed(String expiresInMillis, int index, boolean autoRenewed, String skuId);
  
  private static native void nativeLoginResult(boolean success);
  
  private static native void nativeFBid(String id);
  
  private static native void nativeFBFriends(String friends);
  
  /**
   * Static so that paySDK can pass it to PaySdk.init. Each callback forwards its data to the
   * native game.
   */
  private static PayListener payListener = new PayListener()
  {
    public void onPayResult(final int code, final String payInfo)
    {
      // Only a verified order carries orderJson; its product is reported as a purchase.
      try
      {
        // If payInfo is not JSON or has no orderJson object, getJSONObject throws. The report is
        // then skipped, but the result still reaches the game. A missing productId becomes an
        // empty string.
        String productId = new JSONObject(payInfo).getJSONObject("orderJson").optString("productId");
        AppsFlyerReporter.appsFlyerReportInnerPurchase(mAct, productId);
      }
      catch (Exception ignored) {}
      GlEventQueue.postToGlThread(new Runnable()
      {
        public void run()
        {
          nativePayResult(code, payInfo);
        }
      });
    }
    
    public void onProductsLoaded(final String jsonObj)
    {
      // The product list is parsed on the calling thread before the same JSON is posted to the
      // game.
      AppsFlyerReporter.parsePayProductInfos(jsonObj);
      GlEventQueue.postToGlThread(new Runnable()
      {
        public void run()
        {
          nativeProductsLoaded(jsonObj);
        }
      });
    }
  };
  
  private static SubscriptionCallback subscriptionCallback = new SubscriptionCallback()
  {
    public void onSubscriptionStatus(final boolean subscribed, final String expiresInMillis)
    {
      GlEventQueue.postToGlThread(new Runnable()
      {
        public void run()
        {
          nativeSubscriptionStatus(subscribed, expiresInMillis);
        }
      });
    }
    
    public void onSubscriptionRenewed(final String expiresInMillis, final int index, final boolean autoRenewed, final String skuId)
    {
      GlEventQueue.postToGlThread(new Runnable()
      {
        public void run()
        {
          nativeSubscriptionRenewed(expiresInMillis, index, autoRenewed, skuId);
        }
      });
    }
  };
  
  /**
   * super.onCreate must run first, because getGLSurfaceView is read later in this method. The
   * Facebook callback is registered before ON_CREATE is dispatched and before the ads start.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mAct = this;
    // Bound to the main looper, so a message sent from any thread is handled on the UI thread,
    // where Toasts and billing flows can be shown.
    mHandler = new Handler(Looper.getMainLooper())
    {
      public void handleMessage(Message msg)
      {
        handleGameMessage(msg);
      }
    };
    // Gives GlEventQueue the GL view that the native callbacks below are posted through.
    GlEventQueue.setGlView(getGLSurfaceView());
    callbackManager = CallbackManager.Factory.create();
    // Each of the three outcomes reaches the game. Success sends true, and both cancel and error
    // send false.
    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
    {
      public void onSuccess(LoginResult result)
      {
        sendLoginResult(true);
      }
      
      public void onCancel()
      {
        sendLoginResult(false);
      }
      
      public void onError(FacebookException error)
      {
        sendLoginResult(false);
      }
    });
    // Observers attached to this activity's lifecycle receive onCreate here, after the Facebook
    // setup above.
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    AdManager2.getInstance().init();
  }
  
  protected void onStart()
  {
    super.onStart();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
  }
  
  /**
   * The registry moves to RESUMED before the interstitial and banner ads resume.
   */
  protected void onResume()
  {
    super.onResume();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    AdManager2.getInstance().resume();
    BannerManager.getInstance().resumeAds();
  }
  
  /**
   * onPause mirrors onResume in reverse. The registry and the ads pause before super.onPause runs.
   */
  protected void onPause()
  {
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    AdManager2.getInstance().pause();
    BannerManager.getInstance().pauseAds();
    super.onPause();
  }
  
  protected void onStop()
  {
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    super.onStop();
  }
  
  protected void onDestroy()
  {
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    super.onDestroy();
  }
  
  /**
   * Forwarding the result to callbackManager is how a finished Facebook login reaches the callback
   * registered in onCreate.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }
  
  @NonNull
  public Lifecycle getLifecycle()
  {
    return lifecycleRegistry;
  }
  
  /**
   * msg.what selects the action. 42 saves slot arg1 to the card, and 43 loads it back. 53 sets the
   * App Events user id from mStrUUID. 93 shows mStrToast. 103 buys mstrPid. Any other code is
   * ignored.
   */
  private void handleGameMessage(Message msg)
  {
    switch (msg.what)
    {
    case 42: 
      copySave(msg.arg1, true);
      break;
    case 43: 
      copySave(msg.arg1, false);
      break;
    case 53: 
      AppEventsLogger.setUserID(mStrUUID);
      break;
    case 93: 
      Toast.makeText(this, mStrToast, Toast.LENGTH_SHORT).show();
      break;
    case 103: 
      // For example, if mstrPid appears in BillingHelper.subscriptionSkus, a subscription flow
      // starts. Any other id is bought as a one-time purchase.
      if (Arrays.asList(BillingHelper.subscriptionSkus).contains(mstrPid)) {
        PaySdk.getInstance().subscribe(this, mstrPid);
      } else {
        PaySdk.getInstance().purchase(this, mstrPid);
      }
      break;
    }
  }
  
  /**
   * Copies the slot's save file to external storage (save) or back from it (load). Without a
   * mounted card or the write permission nothing is copied; nor for a slot out of range or never
   * named (doJniMessage can send 42/43 with any slot).
   */
  private void copySave(int slot, boolean save)
  {
    if (!NetworkJNI.existSDCard() || !getWrite()) {
      return;
    }
    try
    {
      File gameFile = new File(mStrSaveGamePath[slot]);
      // The card copy lives in a folder named after the package, under the external storage root.
      File cardFile = new File(new File(Environment.getExternalStorageDirectory(), getPackageName()), mStrSaveGameIndex[slot]);
      // The direction is chosen here. A save copies the game file to the card, and a load copies
      // the card file over the game file.
      copyFile(save ? gameFile : cardFile, save ? cardFile : gameFile);
    }
    catch (Exception e)
    {
      // An I/O failure is only printed. The game gets no answer either way.
      e.printStackTrace();
    }
  }
  
  /**
   * Streams the file in 8 KB chunks and overwrites the target. The nested finally blocks close
   * both streams even when opening the output or writing fails.
   */
  private static void copyFile(File from, File to)
    throws Exception
  {
    // The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream below
    // throws instead.
    to.getParentFile().mkdirs();
    InputStream in = new FileInputStream(from);
    try
    {
      OutputStream out = new FileOutputStream(to);
      try
      {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at end of file, which ends the loop.
        while ((count = in.read(buffer)) > 0) {
          out.write(buffer, 0, count);
        }
      }
      finally
      {
        out.close();
      }
    }
    finally
    {
      in.close();
    }
  }
  
  /**
   * Static and callable from any thread. The code reaches the game on its own thread.
   */
  public static void doneVideoCallbackGL(final int code)
  {
    GlEventQueue.postToGlThread(new Runnable()
    {
      public void run()
      {
        nativeDoneVideoCallback(code);
      }
    });
  }
  
  /**
   * Forwards an HTTP response body to the game unchanged.
   */
  public void handleHttpMsg(final String body)
  {
    GlEventQueue.postToGlThread(new Runnable()
    {
      public void run()
      {
        nativeHttpMessage(body);
      }
    });
  }
  
  /**
   * The pay SDK builds its handlers on the calling thread, so it starts on the UI thread.
   */
  public static void paySDK()
  {
    // The Runnable is queued on the UI thread, so this call returns before PaySdk is initialised.
    mAct.runOnUiThread(new Runnable()
    {
      public void run()
      {
        PaySdk.getInstance().init(mAct, payListener, subscriptionCallback);
      }
    });
  }
  
  public static String getAndroidID(Context context)
  {
    // Reads the device's ANDROID_ID from secure settings.
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }
  
  public boolean getWrite()
  {
    // checkCallingOrSelfPermission checks this app's own grant, because no other process is
    // calling in. copySave relies on it.
    return checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
  }
  
  public void toEmall()
  {
    try
    {
      // The mailto URI carries no address, so the mail app opens with only the subject filled in.
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
      // The subject is the app name followed by the version, for example "Bricks 1.2.0".
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + NetworkJNI.getVersionName());
      startActivity(intent);
    }
    catch (Exception e)
    {
      // If the device has no app that handles the intent, startActivity throws. The exception is
      // printed and nothing opens.
      e.printStackTrace();
    }
  }
  
  public void toBrowser(String url)
  {
    try
    {
      // A null url makes Uri.parse throw. The catch below handles that just like a missing
      // browser.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * The broadcast's request code is the notification id, so each id has its own PendingIntent.
   * FLAG_UPDATE_CURRENT replaces the title and content when the same id is scheduled again.
   */
  private PendingIntent notifyIntent(int id, String title, String content)
  {
    Intent intent = new Intent(this, NotifyReceiver.class);
    intent.putExtra("id", id);
    intent.putExtra("title", title);
    intent.putExtra("content", content);
    return PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }
  
  /**
   * Posts a local notification after delay ms; a non-zero repeat posts it again every day.
   */
  public void setNotify(int id, String title, String content, long delay, int repeat)
  {
    AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    // Counts wall-clock time from now. For example, a delay of 3600000 fires one hour later.
    // RTC_WAKEUP wakes the device to fire it.
    long triggerAt = System.currentTimeMillis() + delay;
    PendingIntent pendingIntent = notifyIntent(id, title, content);
    // Once repeated, the alarm keeps firing daily until cancelNotification is called with the same
    // id.
    if (repeat != 0) {
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, pendingIntent);
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
    }
  }
  
  /**
   * PendingIntent matching ignores extras, so the empty title and content still match the
   * scheduled alarm. The alarm is cancelled, and any notification already shown with this id is
   * removed.
   */
  public void cancelNotification(int id)
  {
    ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).cancel(notifyIntent(id, "", ""));
    ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
  }
  
  /**
   * A static nested class, so the system can create it on its own when the alarm fires, without an
   * activity instance.
   */
  public static class NotifyReceiver
  extends BroadcastReceiver
  {
    public void onReceive(Context context, Intent intent)
    {
      NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification.Builder builder;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
        // Creating a channel that already exists with the same id does not duplicate it, so this
        // is repeated on every alarm.
        manager.createNotificationChannel(new NotificationChannel("game", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        builder = new Notification.Builder(context, "game");
      }
      else
      {
        builder = new Notification.Builder(context);
      }
      // Tapping the notification opens the app's launcher activity. setAutoCancel then removes the
      // notification.
      Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      builder.setSmallIcon(android.R.drawable.star_on).setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("content")).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
      // The id comes from the extras, defaulting to 0. A later notification with the same id
      // replaces this one.
      manager.notify(intent.getIntExtra("id", 0), builder.build());
    }
  }
  
  /**
   * Static, so the Facebook callbacks registered in onCreate can call it.
   */
  private static void sendLoginResult(final boolean success)
  {
    GlEventQueue.postToGlThread(new Runnable()
    {
      public void run()
      {
        nativeLoginResult(success);
      }
    });
  }
  
  public void loginFB()
  {
    // The answer arrives through onActivityResult and the callback registered in onCreate, which
    // then calls nativeLoginResult.
    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
  }
  
  public void loginOutFB()
  {
    LoginManager.getInstance().logOut();
  }
  
  public void authorizeFriendPermissions()
  {
    // Goes through the same login callback, so the game learns the outcome from nativeLoginResult
    // rather than from a separate call.
    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(FRIENDS_PERMISSION));
  }
  
  public boolean checkFriendPermissions()
  {
    AccessToken token = AccessToken.getCurrentAccessToken();
    // False when signed out, as well as when the friends permission was declined.
    return token != null && token.getPermissions().contains(FRIENDS_PERMISSION);
  }
  
  public String getFBToken()
  {
    AccessToken token = AccessToken.getCurrentAccessToken();
    // An empty string means no one is signed in.
    return token == null ? "" : token.getToken();
  }
  
  public void getFBid()
  {
    AccessToken token = AccessToken.getCurrentAccessToken();
    // Signed out, the game receives an empty id.
    final String id = token == null ? "" : token.getUserId();
    GlEventQueue.postToGlThread(new Runnable()
    {
      public void run()
      {
        nativeFBid(id);
      }
    });
  }
  
  /**
   * Hands the friends who also play to the game as a JSON array; signed out it is empty.
   */
  public void getFBFriends()
  {
    AccessToken token = AccessToken.getCurrentAccessToken();
    if (token == null)
    {
      sendFriends(new JSONArray());
      return;
    }
    // Runs asynchronously. A null list from the request is sent as an empty array, so the game
    // always gets valid JSON.
    GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback()
    {
      public void onCompleted(JSONArray friends)
      {
        sendFriends(friends == null ? new JSONArray() : friends);
      }
    }).executeAsync();
  }
  
  private static void sendFriends(final JSONArray friends)
  {
    GlEventQueue.postToGlThread(new Runnable()
    {
      public void run()
      {
        // The game receives the array's JSON text.
        nativeFBFriends(friends.toString());
      }
    });
  }
  
  public void gameRequest(String title, String message)
  {
    GameRequestContent content = new GameRequestContent.Builder().setTitle(title).setMessage(message).build();
    // Opens the Facebook game request dialog. No result callback is registered, so the game is not
    // told whether the request was sent.
    new GameRequestDialog(this).show(content);
  }
}
