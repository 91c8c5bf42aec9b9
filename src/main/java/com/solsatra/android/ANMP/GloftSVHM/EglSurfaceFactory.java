/*
 * Pairs creation and release of an EGL window surface in one interface, so callers can swap how
 * surfaces are made; destroySurface takes the display the surface was created on.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public interface EglSurfaceFactory {

    EGLSurface createSurface(EGL10 egl, EGLDisplay display,
            EGLConfig config, Object nativeWindow);
    void destroySurface(EGL10 egl, EGLDisplay display,
            EGLSurface surface);
}
