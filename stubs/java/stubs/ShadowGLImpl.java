/*
 * Stand-in for the GPU's GL ES 1.x driver (com.google.android.gles_jni.GLImpl is native): the
 * calls the game's renderer makes. Drawing goes nowhere; glGetString names the stand-in.
 */
package stubs;

import com.google.android.gles_jni.GLImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GLImpl.class, isInAndroidSdk = false)
public class ShadowGLImpl {
  @Implementation
  protected static void _nativeClassInit() {}

  @Implementation
  protected String _glGetString(int name) { return ShadowGLES10.glGetString(name); }

  @Implementation
  protected void glEnable(int cap) {}

  @Implementation
  protected void glViewport(int x, int y, int width, int height) {}

  @Implementation
  protected void glClearColor(float red, float green, float blue, float alpha) {}

  @Implementation
  protected void glClear(int mask) {}
}
