/*
 * Stand-in for the native game engine: IGPFreemiumActivity's native method, written to EngineLog.
 */
package stubs;

import com.solsatra.android.ANMP.GloftSVHM.IGPFreemiumActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(IGPFreemiumActivity.class)
public class ShadowIGPFreemiumActivity extends ShadowActivity {
  @Implementation
  protected static void nativeInit() { EngineLog.add("IGPFreemiumActivity.nativeInit()"); }
}
