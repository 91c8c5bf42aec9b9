/*
 * Stand-in for the native game engine's Facebook callbacks (FacebookAndroidGLSocialLib's natives):
 * each call is written to EngineLog.
 */
package stubs;

import com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook.FacebookAndroidGLSocialLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each Facebook callback here only appends its call text, with any data, to EngineLog instead of
 * running native engine code.
 */
@Implements(FacebookAndroidGLSocialLib.class)
public class ShadowFacebookAndroidGLSocialLib {
  @Implementation
  protected static void nativeOnFBDataLoad(String data) {
    EngineLog.add("nativeOnFBDataLoad(" + data + ")");
  }

  @Implementation
  protected static void nativeOnFBDialogDidComplete() {
    EngineLog.add("nativeOnFBDialogDidComplete()");
  }

  @Implementation
  protected static void nativeOnFBDialogDidNotComplete() {
    EngineLog.add("nativeOnFBDialogDidNotComplete()");
  }

  @Implementation
  protected static void nativeOnFBFailWithError() {
    EngineLog.add("nativeOnFBFailWithError()");
  }
}
