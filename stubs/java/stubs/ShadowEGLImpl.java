/*
 * Stand-in for the GPU's EGL driver (com.google.android.gles_jni.EGLImpl is native and has no
 * library under Robolectric). One display offering two window configs (RGB 565 and RGBA 8888,
 * each with a 16-bit depth buffer); contexts and surfaces are handles; eglSwapBuffers waits one
 * 60 Hz frame, as a display's vsync does.
 */
package stubs;

import com.google.android.gles_jni.EGLImpl;
import com.google.android.gles_jni.EGLSurfaceImpl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(value = EGLImpl.class, isInAndroidSdk = false)
public class ShadowEGLImpl {
  private static final int[][] CONFIGS = {{5, 6, 5, 0, 16, 0}, {8, 8, 8, 8, 16, 0}};
  private static final int[] ATTRIBUTES = {
    EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
    EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE
  };
  private static long nextHandle = 1;
  private long currentContext;

  @Implementation
  protected static void _nativeClassInit() {}

  @Implementation
  protected long _eglGetDisplay(Object nativeDisplay) { return 1; }

  @Implementation
  protected boolean eglInitialize(EGLDisplay display, int[] version) {
    if (version != null && version.length >= 2) {
      version[0] = 1;
      version[1] = 4;
    }
    return true;
  }

  @Implementation
  protected boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] configs, int size, int[] count) {
    // The spec is ignored: both configs come back whatever it asks for, where EGL returns only the
    // configs that match it.
    int n = configs == null ? CONFIGS.length : Math.min(size, CONFIGS.length);
    for (int i = 0; configs != null && i < n; i++)
      configs[i] = (EGLConfig) ReflectionHelpers.callConstructor(
          (Class<Object>) ReflectionHelpers.loadClass(EGLImpl.class.getClassLoader(), "com.google.android.gles_jni.EGLConfigImpl"),
          ClassParameter.from(long.class, (long) i));
    count[0] = n;
    return true;
  }

  @Implementation
  protected boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
    int index = (int) (long) ReflectionHelpers.<Long>callInstanceMethod(config, "get");
    for (int i = 0; i < ATTRIBUTES.length; i++) {
      if (ATTRIBUTES[i] == attribute) {
        value[0] = CONFIGS[index][i];
        return true;
      }
    }
    return false;
  }

  @Implementation
  protected long _eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
    return newHandle();
  }

  @Implementation
  protected EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
    return new EGLSurfaceImpl(newHandle());
  }

  @Implementation
  protected boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
    // The current context is kept per shadow instance rather than per thread as in EGL, so one
    // thread's make-current is seen by every thread using this instance.
    currentContext = context == EGL10.EGL_NO_CONTEXT ? 0 : ReflectionHelpers.<Long>getField(context, "mEGLContext");
    return true;
  }

  @Implementation
  protected long _eglGetCurrentContext() { return currentContext; }

  /**
   * Always reports success, unlike EGL, which reports the error of the last failing call.
   */
  @Implementation
  protected int eglGetError() { return EGL10.EGL_SUCCESS; }

  @Implementation
  protected boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
    try {
      Thread.sleep(16);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return true;
  }

  /**
   * Nothing is freed here, and this and the next two calls always succeed.
   */
  @Implementation
  protected boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }

  @Implementation
  protected boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }

  @Implementation
  protected boolean eglTerminate(EGLDisplay display) { return true; }

  private static synchronized long newHandle() { return ++nextHandle; }
}
