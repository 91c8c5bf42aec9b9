/*
 * Launches GL2JNIActivity under GameRunner and checks, through the calls logged by EngineLog, the
 * order of engine start-up, frame stepping across pause and resume, system broadcasts, touch and
 * key forwarding, and the hand-over from a second instance.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.EngineLog;
import stubs.GameRunner;
import stubs.GameStart;

@RunWith(GameRunner.class)
public class GL2JNIActivityTest {
  @Test
  public void startRunsFramesPausesAndResumes() throws Exception {
    ActivityController<GL2JNIActivity> game = GameStart.launch();
    GameGLSurfaceView view = GL2JNIActivity.glSurfaceView;
    List<String> log = EngineLog.calls();
    // The first three engine calls must be init, createView with these arguments, and setPaths
    // with three existing directories.
    assertEquals("init()", log.get(0));
    assertEquals("createView(5,6,5)", log.get(1));
    String[] paths = log.get(2).replaceAll("^setPaths\\((.*)\\)$", "$1").split(",");
    assertEquals(3, paths.length);
    for (String p : paths)
      assertTrue(p, new File(p).isDirectory());
    assertTrue(view.getWidth() > 0);
    int resize = log.indexOf("resize(" + view.getWidth() + "," + view.getHeight() + ")");
    // resize with the view's real size must come after createView, before nativeinitGame, and
    // nativeinitGame before the first step.
    assertTrue(resize > 0 && resize < log.indexOf("nativeinitGame()") && log.indexOf("nativeinitGame()") < log.indexOf("step()"));

    game.pause();
    assertTrue(EngineLog.calls().contains("stateChanged(false,true)"));
    // The sleep lets a frame already in progress finish before counting, so the count taken 200 ms
    // later must be unchanged while paused.
    Thread.sleep(100);
    int steps = EngineLog.count("step()");
    Thread.sleep(200);
    assertEquals(steps, EngineLog.count("step()"));
    game.resume();
    // After resume, at least five more frames must be stepped.
    GameStart.waitFor("step()", steps + 5);
    assertTrue(EngineLog.count("step()") >= steps + 5);

    // A low-battery broadcast calls pauseOnLowBattery once. Screen off followed by user present
    // must add exactly one stateChanged(true,true).
    game.get().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
    int resumes = EngineLog.count("stateChanged(true,true)");
    game.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    game.get().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, EngineLog.count("pauseOnLowBattery()"));
    assertEquals(resumes + 1, EngineLog.count("stateChanged(true,true)"));
  }

  @Test
  public void theUnlockResumesTheGameRunningNow() {
    // Two launches; after the unlock broadcast, SUtils' context must be the newest activity rather
    // than the application context set just before.
    GameStart.launch();
    GL2JNIActivity now = GameStart.launch().get();
    SUtils.setContext(now.getApplicationContext());
    now.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(now, SUtils.getContext());
  }

  @Test
  public void aSurfaceMadeBeforeFocusOutlivesAPauseAndDraws() {
    // Window focus arrives only after a pause and a resume, and frames must still be drawn
    // afterwards.
    ActivityController<GL2JNIActivity> game = GameStart.launch(false);
    game.pause();
    game.resume();
    game.get().getWindow().getDecorView().dispatchWindowFocusChanged(true);
    GameStart.waitFor("step()", 1);
    assertTrue(EngineLog.count("step()") > 0);
  }

  @Test
  public void twoFingersAndKeysReachNative() throws Exception {
    GL2JNIActivity activity = GameStart.launch().get();
    EngineLog.clear();
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
    // The bits above the action, shifted by 8, hold the pointer index, so this is the second
    // finger (index 1) going down.
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, 10, 20, 30, 40));
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 11, 21, 31, 41));
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), 0, 11, 21, 32, 42));
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 12, 22));
    List<String> touches = EngineLog.calls();
    touches.removeIf(c -> !c.startsWith("touchEvent"));
    // Each call reads touchEvent(action, x, y, id), with 1 for down, 2 for move and 0 for up.
    // Every pointer of a move is reported, and a pointer-up reports the lifted pointer's own
    // coordinates, here 32, 42 for id 1.
    assertEquals(List.of("touchEvent(1,10,20,0)", "touchEvent(1,30,40,1)", "touchEvent(2,11,21,0)",
        "touchEvent(2,31,41,1)", "touchEvent(0,32,42,1)", "touchEvent(0,12,22,0)"), touches);

    // the first finger lifts: the second, id 1, is left at index 0
    EngineLog.clear();
    // The first finger lifts: the second, id 1, is left at index 0.
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, 10, 20, 30, 40));
    // No index bits means index 0, so id 0 lifts and gives touchEvent(0,10,20,0).
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 10, 20, 30, 40));
    // The remaining events carry only id 1 at index 0, and the reports must use the id 1, not the
    // index.
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 33, 43));
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 35, 45));
    touches = EngineLog.calls();
    touches.removeIf(c -> !c.startsWith("touchEvent"));
    assertEquals(List.of("touchEvent(1,10,20,0)", "touchEvent(1,30,40,1)", "touchEvent(0,10,20,0)",
        "touchEvent(2,33,43,1)", "touchEvent(0,35,45,1)"), touches);

    EngineLog.clear();
    // Volume keys return false, so the system handles them, and they never reach native; only the
    // menu key, code 82, is forwarded on down and up.
    assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
    List<String> keys = EngineLog.calls();
    keys.removeIf(c -> !c.startsWith("setOnKey"));
    assertEquals(List.of("setOnKeyDown(82)", "setOnKeyUp(82)"), keys);
  }

  @Test
  public void aSecondInstanceHandsOverToTheRunningGame() {
    // While a game is already running, a newly created instance starts BringToFront with only
    // FLAG_ACTIVITY_NEW_TASK and finishes itself.
    GameStart.launch();
    GL2JNIActivity second = Robolectric.buildActivity(GL2JNIActivity.class).create().get();
    Intent next = shadowOf(second).getNextStartedActivity();
    assertEquals(BringToFront.class.getName(), next.getComponent().getClassName());
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    assertTrue(second.isFinishing());
  }

  /** The pointers' ids run from firstId, in the order of their x, y pairs. */
  private static MotionEvent touch(int action, int firstId, int... xy) {
    // Builds a MotionEvent with one pointer per x, y pair; the remaining obtain arguments are
    // zeros and ones.
    int n = xy.length / 2;
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
    for (int i = 0; i < n; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = firstId + i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }
}
