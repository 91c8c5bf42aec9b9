/*
 * Owns the EGL objects of one render thread and builds them in order. start initialises the
 * default display, picks a config through the view's config chooser and creates a context through
 * its context factory. createSurface then makes the window surface with the view's surface factory
 * and binds the context to it. finish destroys the context and terminates the display. The view
 * supplies the chooser, the factories, an optional GL provider and the debug flags, and
 * createSurface relies on the display, config and context that start stores.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.opengl.GLDebugHelper;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * EGL display, context and window surface of one render thread, made with the view's chooser and
 * factories.
 */
final class EglHelper {
    GLSurfaceView view;
    EGL10 egl;
    EGLDisplay eglDisplay;
    EGLSurface eglSurface;
    EGLConfig eglConfig;
    EGLContext eglContext;

    EglHelper(GLSurfaceView view) {
        this.view = view;
    }

    public final void start() {
        this.egl = (EGL10) EGLContext.getEGL();
        this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        this.egl.eglInitialize(this.eglDisplay, new int[2]);
        this.eglConfig = this.view.configChooser.chooseConfig(this.egl, this.eglDisplay);
        this.eglContext = this.view.contextFactory.createContext(this.egl, this.eglDisplay, this.eglConfig);
        // A null or EGL_NO_CONTEXT result ends start with an exception, so later calls never work
        // with a missing context.
        if (this.eglContext == null || this.eglContext == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("createContext failed");
        }
        // Cleared so the first createSurface has no earlier surface to destroy.
        this.eglSurface = null;
    }

    /**
     * Replaces any earlier window surface, makes the context current on the new one and returns
     * its GL, wrapped for debugging when the view's debug flags ask for it.
     */
    public final GL createSurface(SurfaceHolder holder) {
        // Unbinding before destroying keeps a destroyed surface from staying current.
        if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
            this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.view.windowSurfaceFactory.destroySurface(this.egl, this.eglDisplay, this.eglSurface);
        }
        this.eglSurface = this.view.windowSurfaceFactory.createSurface(this.egl, this.eglDisplay, this.eglConfig, holder);
        if (this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("createWindowSurface failed");
        }
        if (!this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
        GL gl = this.eglContext.getGL();
        // A GL from the provider replaces the context's own GL.
        if (this.view.glProvider != null) {
            gl = this.view.glProvider.getGL();
        }
        // Bit 1 turns on GL error checking in the wrapper, and bit 2 adds call logging to a
        // LogWriter. With neither bit set, the GL is returned unwrapped.
        if ((this.view.debugFlags & 3) != 0) {
            gl = GLDebugHelper.wrap(gl, this.view.debugFlags & 1, (this.view.debugFlags & 2) != 0 ? new LogWriter() : null);
        }
        return gl;
    }

    public final void finish() {
        // Each step is guarded and clears its field, so calling finish twice, or before start,
        // does nothing more.
        if (this.eglContext != null) {
            this.view.contextFactory.destroyContext(this.egl, this.eglDisplay, this.eglContext);
            this.eglContext = null;
        }
        if (this.eglDisplay != null) {
            this.egl.eglTerminate(this.eglDisplay);
            this.eglDisplay = null;
        }
    }
}
