/*
 * Stand-in for the native game engine: InAppBilling's native methods, each written to EngineLog.
 * nativeSendData answers sendRequest with an opaque token made from the request's two numbers "O"
 * and "I" under "R" (the engine's own strings are not here, and none is decoded).
 */
package stubs;

import android.content.Context;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftSVHM.iab.InAppBilling;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InAppBilling.class)
public class ShadowInAppBilling {
  public static String token(int set, int index) {
    return "t" + set + "." + index;
  }

  @Implementation
  protected static void nativeInit(Context context) { EngineLog.add("InAppBilling.nativeInit()"); }

  @Implementation
  protected static Bundle nativeSendData(Bundle request) {
    int set = request.getInt("O");
    int index = request.getInt("I");
    EngineLog.add("InAppBilling.nativeSendData(" + set + "," + index + ")");
    Bundle answer = new Bundle();
    answer.putString("R", token(set, index));
    return answer;
  }

  @Implementation
  protected static void nativeSetContext(Context context) { EngineLog.add("InAppBilling.nativeSetContext()"); }

  @Implementation
  protected static void nativeSetIABObject(InAppBilling billing) { EngineLog.add("InAppBilling.nativeSetIABObject()"); }
}
