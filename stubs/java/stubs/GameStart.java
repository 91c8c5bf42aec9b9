/*
 * The start: stands in for the user who launches the game and for the window system of a device.
 * Run on Robolectric (see README), on a device with mounted storage and the store's billing
 * stand-in, it launches GL2JNIActivity, creates and sizes its surface,
 * gives the window focus, lets frames run, pauses and resumes once, and prints the log of the
 * native engine stand-in (EngineLog). Tests use launch() to start the game the same way.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNIActivity;
import com.solsatra.android.ANMP.GloftSVHM.GameGLSurfaceView;
import com.solsatra.android.ANMP.GloftSVHM.GameRenderer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(GameRunner.class)
public class GameStart {
  private static ActivityController<GL2JNIActivity> last;

  /** Launches the game as its user does and plays the window system until frames run. */
  public static ActivityController<GL2JNIActivity> launch() {
    return launch(true);
  }

  /** Without focus, the window system stops once the surface is created and sized. */
  public static ActivityController<GL2JNIActivity> launch(boolean focused) {
    if (last != null) {
      // A new process in place of the run before: its render thread ends first.
      ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(GL2JNIActivity.glSurfaceView, "glThread"), "requestExitAndWait");
      GL2JNIActivity.glSurfaceView = null;
      ReflectionHelpers.setStaticField(GameRenderer.class, "viewWidth", -1);
    }
    EngineLog.clear();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    StoreBilling.install();
    try {
      StubServer.start();
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
    last = Robolectric.buildActivity(GL2JNIActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    GameGLSurfaceView view = GL2JNIActivity.glSurfaceView;
    view.surfaceCreated(view.getHolder());
    view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
    if (!focused)
      return last;
    last.get().getWindow().getDecorView().dispatchWindowFocusChanged(true);
    waitFor("step()", 1);
    return last;
  }

  /** Waits up to five seconds for count calls starting with prefix in the engine's log. */
  public static void waitFor(String prefix, int count) {
    try {
      for (int i = 0; i < 500 && EngineLog.count(prefix) < count; i++)
        Thread.sleep(10);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Test
  public void start() throws Exception {
    ActivityController<GL2JNIActivity> game = launch();
    Thread.sleep(300);
    game.pause();
    Thread.sleep(300);
    game.resume();
    waitFor("step()", EngineLog.count("step()") + 10);
    print(EngineLog.calls());
  }

  /** Prints the log with each run of repeated calls on one line. */
  private static void print(List<String> calls) {
    for (int i = 0; i < calls.size(); ) {
      int j = i;
      while (j < calls.size() && calls.get(j).equals(calls.get(i)))
        j++;
      System.out.println(calls.get(i) + (j - i > 1 ? " x" + (j - i) : ""));
      i = j;
    }
  }
}
