/*
 * A SurfaceView that hosts a dedicated render thread. The configuration setters store an EGL
 * config chooser, a context factory and a window-surface factory, and each of them must run before
 * setRenderer. setRenderer fills any factory left unset with a default, then creates and starts
 * the GLThread. After that, the surface-holder callbacks and the lifecycle methods (pause, resume,
 * focus, detach) only forward to that thread, which does all EGL work. The static threadManager is
 * shared by every instance and is the monitor that GLThread locks, waits on and notifies.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Shared across all views, so every GLThread synchronizes and waits on this one object.
     */
    static final GLThreadManager threadManager = new GLThreadManager();
    private static int unusedFlag = 1;
    private static int swapFlag = 1;
    private static final boolean debugLogging = true;
    private static final boolean preserveContextOnPause = false;
    private static final boolean checkEglError = true;
    private static final boolean keepSurfaceOnPause = true;
    private static int glEsVersion = 2;
    GLThread glThread;
    int eglContextClientVersion;
    EglConfigChooser configChooser;
    EglContextFactory contextFactory;
    EglSurfaceFactory windowSurfaceFactory;
    int debugFlags;
    GlProvider glProvider;
    /**
     * Starts true so the first drawable pass picks up the size. GLThread clears it after copying
     * width and height, and onWindowResize sets it again.
     */
    boolean sizeChanged = true;
    private static int activeCount;

    private void setDebugFlags(int flags) {
        this.debugFlags = flags;
    }

    private void setEGLConfigChooserBits(int r, int g, int b, int a, int depth, int stencil) {
        // Wraps the six channel and buffer sizes in a chooser and goes through the public setter,
        // so the same setRenderer guard applies.
        this.setEGLConfigChooser(new BitsConfigChooser(this, r, g, b, a, depth, stencil));
    }

    private void setWindowSurfaceFactory(EglSurfaceFactory factory) {
        this.checkRenderThreadState();
        this.windowSurfaceFactory = factory;
    }

    private void setGlProvider(GlProvider provider) {
        this.glProvider = provider;
    }

    private void queueEvent(Runnable r) {
        this.glThread.queueEvent(r);
    }

    private void setEGLConfigChooser(boolean enabled) {
        this.setEGLConfigChooser(new GLEventHelper(this, enabled));
    }

    private void setEGLContextClientVersion(int version) {
        this.checkRenderThreadState();
        this.eglContextClientVersion = version;
    }

    private void setSafeMode(boolean enabled) {
        this.glThread.setSafeMode(enabled);
    }

    private void setRenderMode(int mode) {
        this.glThread.setRenderMode(mode);
    }

    private int getDebugFlags() {
        return this.debugFlags;
    }

    private int getRenderMode() {
        return this.glThread.getRenderMode();
    }

    private void requestRender() {
        this.glThread.requestRender();
    }

    public GLSurfaceView(Context context) {
        super(context);
        this.init();
    }

    public GLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
        // Requests a GPU surface type for the holder before any surface callback arrives.
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
    }

    /**
     * Guard shared by the configuration setters. Once setRenderer has created glThread, any
     * further change throws IllegalStateException, so the thread's configuration stays fixed.
     */
    private void checkRenderThreadState() {
        if (this.glThread != null) {
            throw new IllegalStateException(
                    "setRenderer has already been called for this instance.");
        }
    }

    public final void setEGLConfigChooser(EglConfigChooser chooser) {
        this.checkRenderThreadState();
        this.configChooser = chooser;
    }

    public final void setEGLContextFactory(EglContextFactory factory) {
        this.checkRenderThreadState();
        this.contextFactory = factory;
    }

    /**
     * Must be called exactly once, and before the holder delivers callbacks, because
     * surfaceCreated, onPause and the other forwarders dereference glThread without a null check.
     */
    public final void setRenderer(Renderer renderer) {
        this.checkRenderThreadState();
        // Defaults are resolved here rather than in the constructor, so any chooser or factory set
        // earlier wins.
        if (this.configChooser == null) {
            this.configChooser = new GLEventHelper(this, true);
        }
        if (this.contextFactory == null) {
            this.contextFactory = new DefaultContextFactory(this);
        }
        if (this.windowSurfaceFactory == null) {
            this.windowSurfaceFactory = new DefaultEglSurfaceFactory();
        }
        this.glThread = new GLThread(this, renderer);
        // The thread starts immediately, but it waits on threadManager until a surface with a
        // nonzero size exists.
        this.glThread.start();
    }

    public final void onPause() {
        this.glThread.onPause();
    }

    public final void onResume() {
        this.glThread.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Blocks the UI thread until the render loop has ended and its finally block has released
        // the EGL surface and context.
        this.glThread.requestExitAndWait();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.glThread.setHasFocus(hasFocus);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.glThread.surfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // GLThread.surfaceDestroyed does not return until the loop has released the EGL surface,
        // so the holder is not torn down while EGL still draws to it.
        this.glThread.surfaceDestroyed();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Blocks until the render thread has drawn with the new size, or is paused or exited.
        this.glThread.onWindowResize(w, h);
    }
}
