/*
 * Implements EglSurfaceFactory with plain EGL10 calls: a window surface is created for the given
 * native window, and destroySurface later releases a surface through the display it was made on.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class DefaultEglSurfaceFactory implements EglSurfaceFactory {

    public EGLSurface createSurface(EGL10 egl, EGLDisplay display,
            EGLConfig config, Object nativeWindow) {
        // A null attribute list asks EGL for default window-surface attributes.
        return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
    }

    public void destroySurface(EGL10 egl, EGLDisplay display,
            EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
