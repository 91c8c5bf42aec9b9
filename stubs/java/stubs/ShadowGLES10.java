/*
 * Stand-in for the GPU's GL ES 1.0 driver (android.opengl.GLES10 is native): glGetString.
 */
package stubs;

import android.opengl.GLES10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES10.class)
public class ShadowGLES10 {
  @Implementation
  protected static void _nativeClassInit() {}

  @Implementation
  public static String glGetString(int name) {
    // Here GL_EXTENSIONS gives an empty string, not the driver's list.
    switch (name) {
      case GLES10.GL_VENDOR: return "Stand-in";
      case GLES10.GL_RENDERER: return "Stand-in GPU";
      case GLES10.GL_VERSION: return "OpenGL ES 1.1";
      default: return "";
    }
  }
}
