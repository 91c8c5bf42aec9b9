/*
 * Stand-in for the native game engine: GameRenderer's native method, written to EngineLog.
 */
package stubs;

import com.solsatra.android.ANMP.GloftSVHM.GameRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameRenderer.class)
public class ShadowGameRenderer {
  @Implementation
  protected static void onKeyboardFinish() { EngineLog.add("onKeyboardFinish()"); }
}
