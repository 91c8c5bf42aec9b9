/*
 * Runs a game whose rendering and logic sit behind GL2JNILib in a full-screen activity. onCreate
 * loads the native library once, sets up the push, social and billing helpers, and registers
 * receivers for low battery and for screen off, on and unlock. Touches are mapped onto two tracked
 * pointer slots and sent to GL2JNILib.touchEvent, and most keys go to native code. Lifecycle
 * callbacks pause and resume rendering and native state, gated on GL2JNILib.igpState and the
 * keyguard, with resumeGame taking a screen wake lock that pauseGame releases. The static fields
 * outlive an instance, so an onCreate that finds glSurfaceView already set only redirects through
 * resumeGame.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;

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
  /**
   * Chooses what a wasKilled instance launches in resumeGame. It is set to 1 on each normal resume
   * and lowered by one on each wasKilled resume.
   */
  private static int backStackDepth = 0;
  public static boolean volumeKeyPressed = false;
  float scaleFactor;
  private BroadcastReceiver batteryLowReceiver;
  private PowerManager.WakeLock wakeLock;

  /**
   * One {x, y} pair for each of the two slots, 0 and 1. A value of -1 marks a slot that is not
   * down, which the ACTION_UP sweep relies on.
   */
  private static int[][] touchPositions = { { -1, -1 }, { -1, -1 } };
  private static int retryCount;
  boolean textFieldSetUp = false;
  private boolean retryFlag = false;
  private long lastTouchTime = 0L;
  public Handler handler = new InputEventHandler(this);

  /**
   * Converts the local codes 0 (down), 1 (move) and 2 (up) to the native codes 1, 0 and 2. For
   * example, a move on slot 1 becomes touchEvent(0, x, y, 1). Any other code sends nothing.
   */
  private static void DoActionTouch(int action, int x, int y, int slot)
  {
    switch (action)
    {
    default:
      return;
    case 0:
      GL2JNILib.touchEvent(1, x, y, slot);
      return;
    case 1:
      GL2JNILib.touchEvent(2, x, y, slot);
      return;
    case 2:
      GL2JNILib.touchEvent(0, x, y, slot);
      return;
    }
  }

  private void handleTouch(MotionEvent event)
  {
    int action = event.getAction();
    int pointerCount = event.getPointerCount();
    // Takes the pointer index from the high bits of the action. For example, 0x0105 gives
    // POINTER_DOWN for index 1.
    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    // The whole action is compared here because ACTION_DOWN always refers to pointer index 0, so
    // no index bits are set.
    if (action == MotionEvent.ACTION_DOWN)
    {
      int x = (int)event.getX(0);
      int y = (int)event.getY(0);
      DoActionTouch(0, x, y, 0);
      touchPositions[0][0] = x;
      touchPositions[0][1] = y;
    }
    if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
    {
      // This path uses the pointer index as the slot. An index of 2 or more returns from the
      // method at once, so nothing later in this event is handled.
      if (pointerIndex >= 2)
        return;
      int x = (int)event.getX(pointerIndex);
      int y = (int)event.getY(pointerIndex);
      DoActionTouch(0, x, y, pointerIndex);
      touchPositions[pointerIndex][0] = x;
      touchPositions[pointerIndex][1] = y;
    }
    if (action == MotionEvent.ACTION_MOVE)
    {
      for (int index = 0; index < pointerCount; index++)
      {
        int pointerId = event.getPointerId(index);
        // A pointer id of 2 or more ends the whole method, not just this pass of the loop. Any
        // later pointers in the same MOVE are not sent.
        if (pointerId >= 2)
          return;
        try
        {
          int x = (int)event.getX(index);
          int y = (int)event.getY(index);
          DoActionTouch(1, x, y, pointerId);
          touchPositions[pointerId][0] = x;
          touchPositions[pointerId][1] = y;
        }
        catch (Exception e)
        {
          // pointer not available in this event; skip it
        }
      }
    }
    if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
    {
      if (pointerIndex >= 2)
        return;
      try
      {
        DoActionTouch(2, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex), pointerIndex);
        touchPositions[pointerIndex][0] = -1;
        touchPositions[pointerIndex][1] = -1;
      }
      catch (Exception e)
      {
      }
    }
    if (action == MotionEvent.ACTION_UP)
    {
      for (int index = 0; index < pointerCount; index++)
      {
        try
        {
          int pointerId = event.getPointerId(index);
          if (pointerId >= 2)
            return;
          DoActionTouch(2, (int)event.getX(index), (int)event.getY(index), pointerId);
          touchPositions[pointerId][0] = -1;
          touchPositions[pointerId][1] = -1;
        }
        catch (Exception e)
        {
        }
      }
      // release any touch that is still marked as down
      for (int slot = 0; slot < 2; slot++)
      {
        if (touchPositions[slot][0] != -1)
        {
          DoActionTouch(2, touchPositions[slot][0], touchPositions[slot][1], slot);
          touchPositions[slot][0] = -1;
          touchPositions[slot][1] = -1;
        }
      }
      // Notes when the final release happened, but only while retryFlag is set, and clears the
      // flag so the time is noted once.
      if (retryFlag)
      {
        lastTouchTime = System.currentTimeMillis();
        retryFlag = false;
      }
    }
  }

  /**
   * Does the same as handleTouch, except that on pointer down and up the slot is the pointer id
   * looked up from the index, and a failed lookup is ignored.
   */
  private void handleTouchLegacy(MotionEvent event)
  {
    int action = event.getAction();
    int pointerCount = event.getPointerCount();
    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    if (action == MotionEvent.ACTION_DOWN)
    {
      int x = (int)event.getX(0);
      int y = (int)event.getY(0);
      DoActionTouch(0, x, y, 0);
      touchPositions[0][0] = x;
      touchPositions[0][1] = y;
    }
    if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
    {
      try
      {
        // The id, not the index, picks the slot. A second finger stays in the same slot even after
        // the first finger lifts and the indices shift.
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId >= 2)
          return;
        int x = (int)event.getX(pointerIndex);
        int y = (int)event.getY(pointerIndex);
        DoActionTouch(0, x, y, pointerId);
        touchPositions[pointerId][0] = x;
        touchPositions[pointerId][1] = y;
      }
      catch (Exception e)
      {
      }
    }
    if (action == MotionEvent.ACTION_MOVE)
    {
      for (int index = 0; index < pointerCount; index++)
      {
        try
        {
          int pointerId = event.getPointerId(index);
          if (pointerId >= 2)
            return;
          int x = (int)event.getX(index);
          int y = (int)event.getY(index);
          DoActionTouch(1, x, y, pointerId);
          touchPositions[pointerId][0] = x;
          touchPositions[pointerId][1] = y;
        }
        catch (Exception e)
        {
        }
      }
    }
    if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
    {
      try
      {
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId >= 2)
          return;
        int x = (int)event.getX(pointerIndex);
        int y = (int)event.getY(pointerIndex);
        DoActionTouch(2, x, y, pointerId);
        touchPositions[pointerId][0] = -1;
        touchPositions[pointerId][1] = -1;
      }
      catch (Exception e)
      {
      }
    }
    if (action == MotionEvent.ACTION_UP)
    {
      for (int index = 0; index < pointerCount; index++)
      {
        try
        {
          int pointerId = event.getPointerId(index);
          if (pointerId >= 2)
            return;
          DoActionTouch(2, (int)event.getX(index), (int)event.getY(index), pointerId);
          touchPositions[pointerId][0] = -1;
          touchPositions[pointerId][1] = -1;
        }
        catch (Exception e)
        {
        }
      }
      // release any touch that is still marked as down
      for (int slot = 0; slot < 2; slot++)
      {
        if (touchPositions[slot][0] != -1)
        {
          DoActionTouch(2, touchPositions[slot][0], touchPositions[slot][1], slot);
          touchPositions[slot][0] = -1;
          touchPositions[slot][1] = -1;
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
    // The release is wrapped because wakeLock is null until resumeGame first runs, and releasing a
    // lock that is not held throws.
    try
    {
      this.wakeLock.release();
    }
    catch (Exception e)
    {
    }
    if (glSurfaceView != null)
    {
      // While in-app billing is active, the native pause and the clear-only rendering are skipped.
      // The game state is left as it was while the billing screen is in front.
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
    // This branch runs for an instance that onCreate found with glSurfaceView already set. It
    // never starts the game here and always finishes. Example: with depth 1 it launches
    // BringToFront and the depth drops to 0. The next time it relaunches this activity with
    // WasKilled and the depth drops to -1. After that, a negative depth starts nothing.
    if (this.wasKilled)
    {
      if (backStackDepth > 0)
      {
        GL2JNILib.igpState = 0;
        Intent intent = new Intent(this, BringToFront.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(getIntent());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
      }
      else if (backStackDepth == 0)
      {
        GL2JNILib.igpState = 1;
        Intent intent = new Intent(this, GL2JNIActivity.class);
        intent.putExtras(getIntent());
        // An existing instance in the task is brought to the top and receives the intent, instead
        // of a new one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("WasKilled", true);
        startActivity(intent);
        finish();
      }
      backStackDepth = backStackDepth - 1;
      finish();
      return;
    }
    // A normal resume resets the depth, so the next wasKilled resume takes the BringToFront path
    // again.
    backStackDepth = 1;
    // Keeps the screen on while the game runs. pauseGame releases it.
    this.wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "my tag");
    this.wakeLock.acquire();
    if (glSurfaceView != null)
    {
      if (!GL2JNILib.nativeIsActiveInAppBilling())
      {
        glSurfaceView.resumeRendering();
        GL2JNILib.stateChanged(true, true);
      }
      // The reset comes after the check above, so that check still sees the value from before this
      // resume.
      GL2JNILib.nativeResetActiveInAppBilling();
      SUtils.setContext(this);
      SendInfo.setContext(this);
      // If a live session was active, it is reopened with the credentials that GLLiveActivity has
      // stored.
      if (GL2JNILib.isGlLiveActive())
        GL2JNILib.OpenGLive(0, GLLiveActivity.getUsername(activityInstance), GLLiveActivity.getPassword(activityInstance));
      glSurfaceView.renderer.setClearOnly(false);
    }
  }

  private static void dumpEvent(MotionEvent event)
  {
    String[] names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
    StringBuilder sb = new StringBuilder();
    int action = event.getAction();
    int actionCode = action & MotionEvent.ACTION_MASK;
    // The action code indexes the names array directly. Codes 7 to 9 show as the placeholder
    // names.
    sb.append("event ACTION_").append(names[actionCode]);
    if ((actionCode == MotionEvent.ACTION_POINTER_DOWN) || (actionCode == MotionEvent.ACTION_POINTER_UP))
    {
      sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
      sb.append(")");
    }
    sb.append("[");
    for (int i = 0; i < event.getPointerCount(); i++)
    {
      sb.append("#").append(i);
      sb.append("(pid ").append(event.getPointerId(i));
      sb.append(")=").append((int)event.getX(i));
      sb.append(",").append((int)event.getY(i));
      if (i + 1 < event.getPointerCount())
        sb.append(";");
    }
    sb.append("]");
  }

  private void forceEnglishLocale()
  {
    // Both the JVM default locale and the resource configuration are changed, so string formatting
    // and resource lookup both use English.
    Locale.setDefault(Locale.ENGLISH);
    Configuration config = getResources().getConfiguration();
    config.locale = Locale.ENGLISH;
    getResources().updateConfiguration(config, null);
  }

  public static GL2JNIActivity getActivityContext()
  {
    return activityInstance;
  }

  /**
   * Only the ' ' character counts as a space. An empty string gives true, and "\t" gives false.
   */
  private static boolean hasOnlySpaces(String text)
  {
    boolean onlySpaces = true;
    for (int i = 0; i < text.length(); i++)
      if (text.charAt(i) != ' ')
        onlySpaces = false;
    return onlySpaces;
  }

  private static void setLibName(String name)
  {
    GL2JNILib.setLibName(name);
  }

  private static void setResourcePath(String path)
  {
    GL2JNILib.setResourcePath(path);
  }

  public static void splashScreenFunc(String text)
  {
    GL2JNILib.goToPressed = true;
    GL2JNILib.splashScreenText = text;
  }

  /**
   * The native library loads when the class is first initialized, before onCreate makes any
   * GL2JNILib call.
   */
  static
  {
    activityManager = null;
    memoryInfo = null;
    System.loadLibrary("spaceville");
  }

  /**
   * Does the same work as onResume without setting the resumed flag. The game is resumed only when
   * the keyguard is unlocked and igpState is not 1.
   */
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

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is kept away from the social callback. Every other result is passed to
    // FacebookAndroidGLSocialLib.
    if (requestCode != 1)
      FacebookAndroidGLSocialLib.AuthorizeSSOCallback(requestCode, resultCode, data);
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // The libLoaded guard makes sure the library loads at most once per instance, whichever of
    // onCreate or this method runs first.
    if (!this.libLoaded)
    {
      GL2JNILib.load(this);
      this.libLoaded = true;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The static surface view survived from an earlier instance. This instance is marked wasKilled
    // and handed to resumeGame, which finishes it without the setup below.
    if (glSurfaceView != null)
    {
      this.wasKilled = true;
      resumeGame();
      return;
    }
    // A launcher MAIN intent that arrives when this activity is not the task root is dropped with
    // finish, so a second copy is not stacked over the running one.
    if (!isTaskRoot())
    {
      Intent intent = getIntent();
      String action = intent.getAction();
      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && (action != null)
          && action.equals(Intent.ACTION_MAIN))
      {
        finish();
        return;
      }
    }
    // No title and no layout limits let the game draw over the whole screen.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    this.orientationListener = new OrientationListener(this, this);
    activityInstance = this;
    SUtils.setContext(this);
    // The hardware volume keys adjust game audio.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    C2DMAndroidUtils.Init(this);
    if (!this.libLoaded)
    {
      GL2JNILib.load(this);
      this.libLoaded = true;
    }
    facebookSocialLib = new FacebookAndroidGLSocialLib(this, this);
    InAppBilling.init(this);
    // The low-battery receiver is stored in a field. onDestroy uses it as the sign that this setup
    // ran.
    this.batteryLowReceiver = new LowBatteryReceiver(this);
    registerReceiver(this.batteryLowReceiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));
    // One ScreenLock instance is registered for three actions. The single unregisterReceiver call
    // in onDestroy removes all three registrations.
    registerReceiver(ScreenLock.getInstance(this), new IntentFilter(Intent.ACTION_SCREEN_OFF));
    registerReceiver(ScreenLock.getInstance(this), new IntentFilter(Intent.ACTION_SCREEN_ON));
    registerReceiver(ScreenLock.getInstance(this), new IntentFilter(Intent.ACTION_USER_PRESENT));
    Log.w("TAG", "Salgo Oncreate");
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // only an instance that went through the whole onCreate registered them
    if (this.batteryLowReceiver != null)
    {
      unregisterReceiver(this.batteryLowReceiver);
      unregisterReceiver(ScreenLock.getInstance(this));
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = true;
    // The flag is only set here. Nothing in this class clears it.
    if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
      volumeKeyPressed = true;
    }
    // Returning false for camera and volume keys leaves them to the system, so volume changes the
    // music stream chosen in onCreate. All other keys go to native code and are consumed.
    if ((keyCode == KeyEvent.KEYCODE_CAMERA) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
      ret = false;
    } else {
      GL2JNILib.setOnKeyDown(keyCode);
    }
    return ret;
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean ret = true;
    if ((keyCode == KeyEvent.KEYCODE_CAMERA) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
      ret = false;
    } else {
      GL2JNILib.setOnKeyUp(keyCode);
    }
    return ret;
  }

  protected void onNewIntent(Intent intent)
  {
    C2DMAndroidUtils.onNewIntent(intent);
  }

  protected void onPause()
  {
    resumed = false;
    // When igpState is 1, rendering keeps running and pauseGame is skipped. Otherwise rendering
    // stops before super.onPause, and the wake lock and native state are released after it.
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
    // Rendering always restarts. The game itself resumes only when the keyguard is unlocked and
    // igpState is not 1.
    glSurfaceView.resumeRendering();
    if ((!ScreenLock.getInstance(this).isKeyguardLocked()) && (GL2JNILib.igpState != 1))
      resumeGame();
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onStop()
  {
    super.onStop();
  }

  public boolean onTouchEvent(MotionEvent event)
  {
      // Versions after API 10 use the index-based handler, and older ones use the id-based
      // handler. Every event is reported as consumed.
      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        handleTouch(event);
      else
          handleTouchLegacy(event);
      return true;
  }
}
