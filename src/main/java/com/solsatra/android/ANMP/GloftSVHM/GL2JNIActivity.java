package com.solsatra.android.ANMP.GloftSVHM;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSVHM.GLiveHTML.GLLiveActivity;
import com.solsatra.android.ANMP.GloftSVHM.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook.FacebookAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftSVHM.iab.InAppBilling;

import java.util.Locale;

public class GL2JNIActivity extends Activity
{
  private static int stateRunning = 1;
  private static int statePaused = 2;
  private static int splashDelayMs = 300;
  public static GameGLSurfaceView glSurfaceView = null;
  public static GL2JNIActivity activityInstance;
  public static boolean resumed = false;
  private static boolean pendingInit = false;
  private boolean libLoaded = false;
  InputFilter inputFilter = new UnicodeCharFilter(this);
  private static boolean keepScreenOn = true;
  private OrientationEventListener orientationListener;
  private boolean wasKilled = false;
  private static FacebookAndroidGLSocialLib facebookSocialLib;
  private static ActivityManager activityManager = null;
  private static ActivityManager.MemoryInfo memoryInfo = null;
  private static int backStackDepth = 0;
  public static boolean volumeKeyPressed = false;
  float scaleFactor;
  private BroadcastReceiver batteryLowReceiver;
  private PowerManager.WakeLock wakeLock;

  /**
   * Two touch slots holding x and y. An x of -1 marks the slot as free, and the final sweep on
   * ACTION_UP relies on this.
   */
  private static int[][] touchPositions = { { -1, -1 }, { -1, -1 } };
  private static int retryCount;
  boolean loadingFlag = false;
  private boolean retryFlag = false;
  private long lastTouchTime = 0L;
  public Handler handler = new InputEventHandler(this);

  /**
   * Maps the local codes 0 down, 1 move and 2 up to the native codes 1, 2 and 0. Any other code is
   * dropped.
   */
  private static void DoActionTouch(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    switch (paramInt1)
    {
    default:
      return;
    case 0:
      GL2JNILib.touchEvent(1, paramInt2, paramInt3, paramInt4);
      return;
    case 1:
      GL2JNILib.touchEvent(2, paramInt2, paramInt3, paramInt4);
      return;
    case 2:
      GL2JNILib.touchEvent(0, paramInt2, paramInt3, paramInt4);
      return;
    }
  }

  private void handleTouch(MotionEvent paramMotionEvent)
  {
    int i = paramMotionEvent.getAction();
    int j = paramMotionEvent.getPointerCount();
    // For pointer actions, the high byte of the action holds the pointer index. For example,
    // 0x0105 is a second finger going down at index 1.
    int k = (i & 0xFF00) >> 8;
    if (i == 0)
    {
      int m = (int)paramMotionEvent.getX(0);
      int n = (int)paramMotionEvent.getY(0);
      DoActionTouch(0, m, n, 0);
      touchPositions[0][0] = m;
      touchPositions[0][1] = n;
    }
    if ((i & 0xFF) == 5)
    {
      // Only slots 0 and 1 exist, so any finger at index 2 or higher is ignored.
      if (k >= 2)
        return;
      int i1 = (int)paramMotionEvent.getX(k);
      int i2 = (int)paramMotionEvent.getY(k);
      DoActionTouch(0, i1, i2, k);
      touchPositions[k][0] = i1;
      touchPositions[k][1] = i2;
    }
    if (i == 2)
    {
      for (int i3 = 0; i3 < j; i3++)
      {
        int i4 = paramMotionEvent.getPointerId(i3);
        // A pointer id of 2 or more ends the whole event, so pointers listed after it in this move
        // are not sent either.
        if (i4 >= 2)
          return;
        try
        {
          int i5 = (int)paramMotionEvent.getX(i3);
          int i6 = (int)paramMotionEvent.getY(i3);
          DoActionTouch(1, i5, i6, i4);
          touchPositions[i4][0] = i5;
          touchPositions[i4][1] = i6;
        }
        catch (Exception localException1)
        {
          // pointer not available in this event; skip it
        }
      }
    }
    if ((i & 0xFF) == 6)
    {
      if (k >= 2)
        return;
      try
      {
        DoActionTouch(2, (int)paramMotionEvent.getX(k), (int)paramMotionEvent.getY(k), k);
        touchPositions[k][0] = -1;
        touchPositions[k][1] = -1;
      }
      catch (Exception localException2)
      {
      }
    }
    if (i == 1)
    {
      for (int i7 = 0; i7 < j; i7++)
      {
        try
        {
          int i8 = paramMotionEvent.getPointerId(i7);
          if (i8 >= 2)
            return;
          DoActionTouch(2, (int)paramMotionEvent.getX(i7), (int)paramMotionEvent.getY(i7), i8);
          touchPositions[i8][0] = -1;
          touchPositions[i8][1] = -1;
        }
        catch (Exception localException3)
        {
        }
      }
      // release any touch that is still marked as down
      for (int i9 = 0; i9 < 2; i9++)
      {
        if (touchPositions[i9][0] != -1)
        {
          DoActionTouch(2, touchPositions[i9][0], touchPositions[i9][1], i9);
          touchPositions[i9][0] = -1;
          touchPositions[i9][1] = -1;
        }
      }
      // When retryFlag is set, the time of the final release is recorded once and the flag is
      // cleared.
      if (retryFlag)
      {
        lastTouchTime = System.currentTimeMillis();
        retryFlag = false;
      }
    }
  }

  private void handleTouchLegacy(MotionEvent paramMotionEvent)
  {
    int i = paramMotionEvent.getAction();
    int j = paramMotionEvent.getPointerCount();
    int k = (i & 0xFF00) >> 8;
    if (i == 0)
    {
      int m = (int)paramMotionEvent.getX(0);
      int n = (int)paramMotionEvent.getY(0);
      DoActionTouch(0, m, n, 0);
      touchPositions[0][0] = m;
      touchPositions[0][1] = n;
    }
    if ((i & 0xFF) == 5)
    {
      try
      {
        // Here the slot is the pointer id rather than the index. A finger therefore keeps its slot
        // when an earlier finger lifts.
        int i1 = paramMotionEvent.getPointerId(k);
        if (i1 >= 2)
          return;
        int i2 = (int)paramMotionEvent.getX(k);
        int i3 = (int)paramMotionEvent.getY(k);
        DoActionTouch(0, i2, i3, i1);
        touchPositions[i1][0] = i2;
        touchPositions[i1][1] = i3;
      }
      catch (Exception localException1)
      {
      }
    }
    if (i == 2)
    {
      for (int i4 = 0; i4 < j; i4++)
      {
        try
        {
          int i5 = paramMotionEvent.getPointerId(i4);
          if (i5 >= 2)
            return;
          int i6 = (int)paramMotionEvent.getX(i4);
          int i7 = (int)paramMotionEvent.getY(i4);
          DoActionTouch(1, i6, i7, i5);
          touchPositions[i5][0] = i6;
          touchPositions[i5][1] = i7;
        }
        catch (Exception localException2)
        {
        }
      }
    }
    if ((i & 0xFF) == 6)
    {
      try
      {
        int i8 = paramMotionEvent.getPointerId(k);
        if (i8 >= 2)
          return;
        int i9 = (int)paramMotionEvent.getX(k);
        int i10 = (int)paramMotionEvent.getY(k);
        DoActionTouch(2, i9, i10, i8);
        touchPositions[i8][0] = -1;
        touchPositions[i8][1] = -1;
      }
      catch (Exception localException3)
      {
      }
    }
    if (i == 1)
    {
      for (int i11 = 0; i11 < j; i11++)
      {
        try
        {
          int i12 = paramMotionEvent.getPointerId(i11);
          if (i12 >= 2)
            return;
          int i13 = (int)paramMotionEvent.getX(i11);
          DoActionTouch(2, i13, (int)paramMotionEvent.getY(i11), i12);
          touchPositions[i12][0] = -1;
          touchPositions[i12][1] = -1;
        }
        catch (Exception localException4)
        {
        }
      }
      // release any touch that is still marked as down
      for (int i14 = 0; i14 < 2; i14++)
      {
        if (touchPositions[i14][0] != -1)
        {
          int i15 = touchPositions[i14][0];
          int i16 = touchPositions[i14][1];
          DoActionTouch(2, i15, i16, i14);
          touchPositions[i14][0] = -1;
          touchPositions[i14][1] = -1;
        }
      }
      if (retryFlag)
      {
        lastTouchTime = System.currentTimeMillis();
        retryFlag = false;
      }
    }
  }

  private void pauseGame()
  {
    // wakeLock stays null until resumeGame has run its normal path, and release throws when the
    // lock is not held. Both cases are swallowed here.
    try
    {
      this.wakeLock.release();
    }
    catch (Exception localException)
    {
    }
    if (glSurfaceView != null)
    {
      // While in-app billing is active, the native side is not told of the pause and the renderer
      // is not marked paused.
      if (!GL2JNILib.nativeIsActiveInAppBilling())
      {
        GL2JNILib.stateChanged(false, true);
        glSurfaceView.renderer.setClearOnly(true);
      }
      if (GL2JNILib.dialog != null)
        GL2JNILib.dialog.dismiss();
    }
  }

  void resumeGame()
  {
    // A killed instance never takes the wake lock. It launches a replacement and finishes.
    if (this.wasKilled)
    {
      if (backStackDepth > 0)
      {
        GL2JNILib.igpState = 0;
        Intent localIntent2 = new Intent(this, BringToFront.class);
        // FLAG_ACTIVITY_NEW_TASK.
        localIntent2.setFlags(268435456);
        localIntent2.putExtras(getIntent());
        localIntent2.setAction("android.intent.action.MAIN");
        localIntent2.addCategory("android.intent.category.LAUNCHER");
        startActivity(localIntent2);
      }
      else if (backStackDepth == 0)
      {
        GL2JNILib.igpState = 1;
        Intent localIntent1 = new Intent(this, GL2JNIActivity.class);
        localIntent1.putExtras(getIntent());
        // FLAG_ACTIVITY_CLEAR_TOP with FLAG_ACTIVITY_SINGLE_TOP. An existing instance in the task
        // is brought to the top and receives the intent, instead of a new one being stacked.
        localIntent1.setFlags(603979776);
        localIntent1.setAction("android.intent.action.MAIN");
        localIntent1.addCategory("android.intent.category.LAUNCHER");
        localIntent1.putExtra("WasKilled", true);
        startActivity(localIntent1);
        finish();
      }
      // The depth drops by one for each killed instance that passes through here. The normal
      // resume path sets it back to 1.
      backStackDepth = -1 + backStackDepth;
      finish();
      return;
    }
    backStackDepth = 1;
    // Level 10 is SCREEN_BRIGHT_WAKE_LOCK, which keeps the screen on while the game runs.
    // pauseGame releases it.
    this.wakeLock = ((PowerManager)getSystemService("power")).newWakeLock(10, "my tag");
    this.wakeLock.acquire();
    if (glSurfaceView != null)
    {
      if (!GL2JNILib.nativeIsActiveInAppBilling())
      {
        glSurfaceView.resumeRendering();
        GL2JNILib.stateChanged(true, true);
      }
      GL2JNILib.nativeResetActiveInAppBilling();
      SUtils.setContext(this);
      SendInfo.setContext(this);
      if (GL2JNILib.isGlLiveActive())
        GL2JNILib.OpenGLive(0, GLLiveActivity.getUsername(activityInstance), GLLiveActivity.getPassword(activityInstance));
      glSurfaceView.renderer.setClearOnly(false);
    }
  }

  private static void dumpEvent(MotionEvent paramMotionEvent)
  {
    String[] arrayOfString = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
    StringBuilder localStringBuilder = new StringBuilder();
    int i = paramMotionEvent.getAction();
    int j = i & 0xFF;
    localStringBuilder.append("event ACTION_").append(arrayOfString[j]);
    if ((j == 5) || (j == 6))
    {
      localStringBuilder.append("(pid ").append(i >> 8);
      localStringBuilder.append(")");
    }
    localStringBuilder.append("[");
    for (int k = 0; k < paramMotionEvent.getPointerCount(); k++)
    {
      localStringBuilder.append("#").append(k);
      localStringBuilder.append("(pid ").append(paramMotionEvent.getPointerId(k));
      localStringBuilder.append(")=").append((int)paramMotionEvent.getX(k));
      localStringBuilder.append(",").append((int)paramMotionEvent.getY(k));
      if (k + 1 < paramMotionEvent.getPointerCount())
        localStringBuilder.append(";");
    }
    localStringBuilder.append("]");
  }

  private void forceEnglishLocale()
  {
    // Both the JVM default and the resource configuration are changed, so Java formatting and
    // loaded resources use the same locale.
    Locale.setDefault(Locale.ENGLISH);
    Configuration localConfiguration = getResources().getConfiguration();
    localConfiguration.locale = Locale.ENGLISH;
    getResources().updateConfiguration(localConfiguration, null);
  }

  public static GL2JNIActivity getActivityContext()
  {
    return activityInstance;
  }

  private static boolean hasOnlySpaces(String paramString)
  {
    // An empty string counts as only spaces. Tabs and other whitespace do not count as spaces.
    boolean i = true;
    for (int j = 0; j < paramString.length(); j++)
      if (paramString.charAt(j) != ' ')
        i = false;
    return i;
  }

  private static void setLibName(String paramString)
  {
    GL2JNILib.setLibName(paramString);
  }

  private static void setResourcePath(String paramString)
  {
    GL2JNILib.setResourcePath(paramString);
  }

  public static void splashScreenFunc(String paramString)
  {
    GL2JNILib.goToPressed = true;
    GL2JNILib.splashScreenText = paramString;
  }

  static
  {
    activityManager = null;
    memoryInfo = null;
    // This must run before any native method of GL2JNILib is called.
    System.loadLibrary("spaceville");
  }

  public final void resumeAfterUnlock()
  {
    glSurfaceView.resumeRendering();
    super.onResume();
    if ((!ScreenLock.getInstance(this).isKeyguardLocked()) && (GL2JNILib.igpState != 1))
      resumeGame();
  }

  public final void handleScreenOn()
  {
    resumeGame();
  }

  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Request code 1 is not passed to the Facebook callback, while every other code is.
    if (paramInt1 != 1)
      FacebookAndroidGLSocialLib.AuthorizeSSOCallback(paramInt1, paramInt2, paramIntent);
  }

  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    // Loads the native side once per instance, whichever of this method and onCreate runs first.
    if (!this.libLoaded)
    {
      GL2JNILib.load(this);
      this.libLoaded = true;
    }
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // A surviving static surface view means the process outlived an earlier destroyed instance.
    // This new instance is marked killed and hands over in resumeGame instead of setting
    // everything up again.
    if (glSurfaceView != null)
    {
      this.wasKilled = true;
      resumeGame();
      return;
    }
    if (!isTaskRoot())
    {
      Intent localIntent2 = getIntent();
      String str1 = localIntent2.getAction();
      if (localIntent2.hasCategory("android.intent.category.LAUNCHER") && (str1 != null)
          && str1.equals("android.intent.action.MAIN"))
      {
        finish();
        return;
      }
    }
    // FEATURE_NO_TITLE and FLAG_LAYOUT_NO_LIMITS let the game draw over the whole screen.
    requestWindowFeature(1);
    getWindow().setFlags(512, 512);
    this.orientationListener = new OrientationListener(this, this);
    activityInstance = this;
    SUtils.setContext(this);
    // Stream 3 is STREAM_MUSIC, so the hardware volume keys adjust game audio.
    setVolumeControlStream(3);
    C2DMAndroidUtils.Init(this);
    if (!this.libLoaded)
    {
      GL2JNILib.load(this);
      this.libLoaded = true;
    }
    facebookSocialLib = new FacebookAndroidGLSocialLib(this, this);
    InAppBilling.init(this);
    this.batteryLowReceiver = new LowBatteryReceiver(this);
    registerReceiver(this.batteryLowReceiver, new IntentFilter("android.intent.action.BATTERY_LOW"));
    registerReceiver(ScreenLock.getInstance(this), new IntentFilter("android.intent.action.SCREEN_OFF"));
    registerReceiver(ScreenLock.getInstance(this), new IntentFilter("android.intent.action.SCREEN_ON"));
    registerReceiver(ScreenLock.getInstance(this), new IntentFilter("android.intent.action.USER_PRESENT"));
    Log.w("TAG", "Salgo Oncreate");
  }

  protected void onDestroy()
  {
    super.onDestroy();
    if (this.wasKilled);
    // only an instance that went through the whole onCreate registered them
    if (this.batteryLowReceiver != null)
    {
      unregisterReceiver(this.batteryLowReceiver);
      unregisterReceiver(ScreenLock.getInstance(this));
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = true;
    // Volume up, volume down and camera return false, so the system still handles them. Volume
    // changes the music stream chosen in onCreate.
    if ((keyCode == 24) || (keyCode == 25)) {
      volumeKeyPressed = true;
    }
    if ((keyCode == 27) || (keyCode == 25) || (keyCode == 24)) {
      ret = false;
    } else {
      GL2JNILib.setOnKeyDown(keyCode);
    }
    return ret;
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean ret = true;
    if ((keyCode == 27) || (keyCode == 25) || (keyCode == 24)) {
      ret = false;
    } else {
      GL2JNILib.setOnKeyUp(keyCode);
    }
    return ret;
  }

  protected void onNewIntent(Intent paramIntent)
  {
    C2DMAndroidUtils.onNewIntent(paramIntent);
  }

  protected void onPause()
  {
    resumed = false;
    // While igpState is 1, both rendering and the game keep running across the pause.
    if (GL2JNILib.igpState != 1)
      glSurfaceView.pauseRendering();
    super.onPause();
    if (GL2JNILib.igpState != 1)
      pauseGame();
  }

  protected void onResume()
  {
    resumed = true;
    super.onResume();
    glSurfaceView.resumeRendering();
    // While the keyguard is up, only rendering restarts and the game itself stays paused.
    if ((!ScreenLock.getInstance(this).isKeyguardLocked()) && (GL2JNILib.igpState != 1))
      resumeGame();
  }

  protected void onStart()
  {
    super.onStart();
    if (this.wasKilled);
  }

  protected void onStop()
  {
    super.onStop();
    if (this.wasKilled);
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
      // Devices above API level 10 use handleTouch. Older ones use handleTouchLegacy.
      if(Build.VERSION.SDK_INT > 10)
        handleTouch(paramMotionEvent);
      else
          handleTouchLegacy(paramMotionEvent);
      return true;
  }
}
