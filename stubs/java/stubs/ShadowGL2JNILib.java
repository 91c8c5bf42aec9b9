/*
 * Stand-in for the native game engine (the "spaceville" library that GL2JNIActivity loads, not in
 * this repository): the native methods of GL2JNILib. Each call is written to EngineLog; init()
 * does what the engine does at start and calls GL2JNILib.createView back with its colour sizes.
 */
package stubs;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
  /** What nativeIsActiveInAppBilling answers: the engine sets it while its purchase UI shows. */
  public static boolean activeInAppBilling;

  @Implementation
  protected static void init() {
    EngineLog.add("init()");
    EngineLog.add("createView(5,6,5)");
    GL2JNILib.createView(5, 6, 5);
  }

  @Implementation
  protected static void destroy() { EngineLog.add("destroy()"); }

  @Implementation
  protected static boolean nativeIsActiveInAppBilling() { return activeInAppBilling; }

  @Implementation
  protected static void nativeResetActiveInAppBilling() { activeInAppBilling = false; }

  @Implementation
  protected static void nativeResumeAudio() { EngineLog.add("nativeResumeAudio()"); }

  @Implementation
  protected static void nativeSuspendAudio() { EngineLog.add("nativeSuspendAudio()"); }

  @Implementation
  protected static void nativeinitGame() { EngineLog.add("nativeinitGame()"); }

  @Implementation
  protected static void openIGPFreemium() { EngineLog.add("openIGPFreemium()"); }

  @Implementation
  protected static void orientationChanged(int n) { EngineLog.add("orientationChanged(" + n + ")"); }

  @Implementation
  protected static void pauseOnLowBattery() { EngineLog.add("pauseOnLowBattery()"); }

  @Implementation
  protected static void resize(int width, int height) { EngineLog.add("resize(" + width + "," + height + ")"); }

  @Implementation
  protected static void setOnKeyDown(int n) { EngineLog.add("setOnKeyDown(" + n + ")"); }

  @Implementation
  protected static void setOnKeyUp(int n) { EngineLog.add("setOnKeyUp(" + n + ")"); }

  @Implementation
  protected static void setPaths(String dataPath, String saveFolder, String cacheFolder) {
    EngineLog.add("setPaths(" + dataPath + "," + saveFolder + "," + cacheFolder + ")");
  }

  @Implementation
  protected static void setResizedTextureScale(int n) { EngineLog.add("setResizedTextureScale(" + n + ")"); }

  @Implementation
  protected static void stateChanged(boolean running, boolean focus) {
    EngineLog.add("stateChanged(" + running + "," + focus + ")");
  }

  @Implementation
  protected static void step() { EngineLog.add("step()"); }

  @Implementation
  protected static void touchEvent(int action, int x, int y, int slot) {
    EngineLog.add("touchEvent(" + action + "," + x + "," + y + "," + slot + ")");
  }

  @Implementation
  protected static void updateCityName(String cityName) { EngineLog.add("updateCityName(" + cityName + ")"); }
}
