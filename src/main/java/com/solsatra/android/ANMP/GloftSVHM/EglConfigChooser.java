/*
 * Declares one callback that picks an EGLConfig for a display, using the supplied EGL10 instance.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EglConfigChooser {
    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
