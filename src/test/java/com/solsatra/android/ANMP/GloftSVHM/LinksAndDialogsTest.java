/*
 * Checks the activity-facing helpers of GL2JNILib in one run. Store, web and share links become
 * started intents, toasts are shown from a worker thread, a popup is raised from a non-UI thread,
 * the task is moved back, and the orientation listener and a configuration change are exercised.
 * ShadowActivity hands back started intents in start order, so each getNextStartedActivity
 * consumes one and the checks must follow the call order. Asynchronous parts are polled with
 * waitUntil rather than relying on a single looper idle.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.widget.Button;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.GameRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.EngineLog;
import stubs.GameStart;

@RunWith(GameRunner.class)
public class LinksAndDialogsTest {
  /**
   * The market: URI that OpenAndroidMarket starts once some activity resolves it; registering a
   * resolver for exactly this intent is what switches the second call below.
   */
  private static final String MARKET = "market://details?id=com.solsatra.android.ANMP.GloftSVHM";

  @Test
  public void linksSharingToastsPopupBackgroundAndOrientation() throws Exception {
    ActivityController<GL2JNIActivity> game = GameStart.launch();
    GL2JNIActivity activity = game.get();
    ShadowActivity shadow = shadowOf(activity);

    // With nothing resolving the market: URI, the call falls back to the http store page.
    GL2JNILib.OpenAndroidMarket();
    assertEquals("http://market.android.com/details?id=com.solsatra.android.ANMP.GloftSVHM",
        shadow.getNextStartedActivity().getDataString());
    ResolveInfo store = new ResolveInfo();
    store.activityInfo = new ActivityInfo();
    store.activityInfo.packageName = store.activityInfo.name = "store.example";
    // Makes the package manager resolve ACTION_VIEW on the market URI, so the next call starts
    // that URI instead of the web page.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)), store);
    GL2JNILib.OpenAndroidMarket();
    assertEquals(MARKET, shadow.getNextStartedActivity().getDataString());

    GL2JNILib.OpenTwitter("http://twitter.example/svhm");
    assertEquals("http://twitter.example/svhm", shadow.getNextStartedActivity().getDataString());
    GL2JNILib.OpenURLRequest("http://news.example/");
    Intent view = shadow.getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("http://news.example/", view.getDataString());
    // A null URL starts nothing, so no intent is queued.
    GL2JNILib.OpenURLRequest(null);
    assertNull(shadow.getNextStartedActivity());

    // Text comes first and subject second, as the extras below show; the plain-text send intent
    // arrives wrapped in a chooser.
    GL2JNILib.sendMessage("Come play", "SVHM");
    Intent chooser = shadow.getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/plain", send.getType());
    assertEquals("SVHM", send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Come play", send.getStringExtra(Intent.EXTRA_TEXT));

    GL2JNILib.Toast("one");
    // time passes until the toast thread's dismisser has run and its loop has ended
    waitUntil(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      return !GL2JNILib.toastShowing && !toastThreadRuns();
    });
    assertEquals(1, ShadowToast.shownToastCount());
    GL2JNILib.Toast("two");
    waitUntil(() -> ShadowToast.shownToastCount() == 2);

    // the native side shows its exit popup from a thread of its own
    Thread engine = new Thread(() -> GL2JNILib.ShowPopup("Storage", "No space left"));
    // Marked daemon so that a looper left running on this thread cannot keep the JVM alive.
    engine.setDaemon(true);
    engine.start();
    waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Storage", shadowOf(popup).getTitle());
    assertEquals("No space left", shadowOf(popup).getMessage());
    // The popup cannot be dismissed with Back, and its only button checked here is a neutral OK.
    assertFalse(shadowOf(popup).isCancelable());
    Button ok = popup.getButton(DialogInterface.BUTTON_NEUTRAL);
    assertEquals(activity.getString(android.R.string.ok), ok.getText().toString());
    // The click listener is not exposed publicly, so the test reads the neutral button's stored
    // Message from the dialog's controller by reflection.
    Message click = ReflectionHelpers.getField(ReflectionHelpers.getField(popup, "mAlert"), "mButtonNeutralMessage");
    assertTrue(click.obj instanceof ExitClickListener);
    // The engine thread is held by a looper of its own; quitting it lets ShowPopup return, so join
    // can finish within five seconds.
    for (Looper looper : ShadowLooper.getAllLoopers())
      if (looper.getThread() == engine)
        looper.quitSafely();
    engine.join(5000);

    GL2JNILib.sendAppToBackground();
    assertTrue(shadow.isTaskMovedToBack());

    // With auto-rotate off (0), an angle of 90 leaves the requested orientation at 0; with it on
    // (1), an angle of 180 yields 6.
    OrientationEventListener listener = ReflectionHelpers.getField(activity, "orientationListener");
    Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    listener.onOrientationChanged(90);
    assertEquals(0, activity.getRequestedOrientation());
    Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    listener.onOrientationChanged(180);
    assertEquals(6, activity.getRequestedOrientation());

    Configuration turned = new Configuration(activity.getResources().getConfiguration());
    turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
    // A landscape configuration change must not restart the engine, so init() is still logged
    // exactly once.
    game.configurationChange(turned);
    assertEquals(1, EngineLog.count("init()"));
  }

  /**
   * Treats any live thread with a frame from a class ending in ToastRunnable as the toast loop
   * still running.
   */
  private static boolean toastThreadRuns() {
    return Thread.getAllStackTraces().values().stream().anyMatch(
        stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().endsWith("ToastRunnable")));
  }

  /**
   * Polls up to 500 times at 10 ms, about five seconds, then asserts once more so a timeout fails
   * instead of passing silently.
   */
  private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
      Thread.sleep(10);
    assertTrue(done.getAsBoolean());
  }
}
