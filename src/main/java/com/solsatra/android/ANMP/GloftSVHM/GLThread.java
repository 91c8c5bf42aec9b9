/*
 * Runs the render loop on its own thread. UI-thread callers change flags while holding the shared
 * threadManager monitor, then call notifyAll. The loop waits on that same monitor until it has an
 * event to run or can draw. Each pass decides, under the lock, about exit, queued events, pause
 * and surface loss, and (re)acquires the EGL context through threadManager.acquire and
 * eglHelper.start. It then drops the lock to create the window surface, call the Renderer and swap
 * buffers. surfaceDestroyed, onWindowResize and requestExitAndWait block their callers until the
 * loop answers through surfaceReleased, sizeReady or exited.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import static com.solsatra.android.ANMP.GloftSVHM.GLSurfaceView.threadManager;

import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.opengles.GL10;

class GLThread extends Thread {
    /**
     * FIFO of Runnables from queueEvent. One event is taken per locked pass and run after the lock
     * is released.
     */
    private ArrayList eventQueue = new ArrayList();
    private boolean safeMode = false;
    /**
     * Handshake flag for onWindowResize: the caller clears it and waits, and the loop sets it one
     * pass after it has drawn with the new size.
     */
    private boolean sizeReady;
    private int width = 0;
    private int height = 0;
    /**
     * Starts true so the first frame is drawn even when renderMode is 0.
     */
    private boolean renderRequested = true;
    boolean exited;
    private boolean paused;
    /**
     * 1 draws on every pass. 0 draws only after requestRender, onResume or onWindowResize have set
     * renderRequested.
     */
    private int renderMode = 1;
    private boolean hasFocus;
    private GLSurfaceView view;
    private boolean hasSurface;
    /**
     * Set by the loop once it has let go of the EGL surface after hasSurface went false.
     * surfaceDestroyed waits for it.
     */
    private boolean surfaceReleased;
    GL10 gl;
    private Renderer renderer;
    private boolean hasEglContext;
    private EglHelper eglHelper;
    /**
     * True once the loop has decided it holds a drawable surface. The actual
     * eglHelper.createSurface call happens later, outside the lock, on the next focused pass.
     */
    private boolean eglSurfaceReady;
    private boolean shouldExit;

    public GLThread(GLSurfaceView view, Renderer renderer) {
        super();
        this.view = view;
        this.renderer = renderer;
    }

    /**
     * Callers must hold the threadManager lock, as every call in this class does. The context is
     * unbound before the surface is destroyed, so the destroyed surface is never current. Does
     * nothing when no surface is ready.
     */
    private void releaseEglSurface() {
        if (this.eglSurfaceReady) {
            this.eglSurfaceReady = false;
            EglHelper helper = this.eglHelper;
            if (helper.eglSurface != null && helper.eglSurface != EGL10.EGL_NO_SURFACE) {
                helper.egl.eglMakeCurrent(helper.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                helper.view.windowSurfaceFactory.destroySurface(helper.egl, helper.eglDisplay, helper.eglSurface);
                helper.eglSurface = null;
            }
            threadManager.release(this);
        }
    }

    private void renderLoop() throws InterruptedException {
        this.eglHelper = new EglHelper(this.view);
        this.hasEglContext = false;
        this.eglSurfaceReady = false;
        // Defers the sizeReady answer to the next locked pass, so onWindowResize is released only
        // after a frame has been drawn at the new size.
        boolean sizeReadyPending = false;
        GL10 gl = null;
        Runnable event = null;
        boolean isFirstFrame = false;
        int frameCount = 0;
        int surfaceWidth = 0;
        boolean sizeAppliedFromThread = false;
        try {
            // Forces onSurfaceChanged on a new surface or a new size. It is cleared only after the
            // renderer has been called.
            boolean sizeNeedsUpdate = false;
            int surfaceHeight = 0;
            while (true) {
                synchronized (threadManager) {
                    while (true) {
                        if (this.shouldExit) {
                            return;
                        }
                        // Events take priority over drawing. Each one breaks out of the wait, runs
                        // unlocked, and then the outer loop continues without rendering.
                        if (!this.eventQueue.isEmpty()) {
                            event = (Runnable) this.eventQueue.remove(0);
                            break;
                        }
                        // Pause drops only the surface. hasEglContext stays true, so the context
                        // can be reused on resume.
                        if (this.eglSurfaceReady && this.paused) {
                            this.releaseEglSurface();
                        }
                        // The EGL surface is released before surfaceReleased is set, so the
                        // blocked surfaceDestroyed wakes only once EGL no longer targets the
                        // window.
                        if (!this.hasSurface && !this.surfaceReleased) {
                            if (this.eglSurfaceReady) {
                                this.releaseEglSurface();
                            }
                            this.surfaceReleased = true;
                            threadManager.notifyAll();
                        }
                        // Resetting the flag when a new surface arrives makes a later
                        // surfaceDestroyed wait again.
                        if (this.hasSurface && this.surfaceReleased) {
                            this.surfaceReleased = false;
                            threadManager.notifyAll();
                        }
                        // Example: a resize to 800x480 sets sizeChanged. Pass N copies the size,
                        // draws and sets sizeReadyPending. Pass N+1 sets sizeReady here, which
                        // wakes onWindowResize.
                        if (sizeReadyPending) {
                            this.sizeReady = true;
                            threadManager.notifyAll();
                            sizeAppliedFromThread = false;
                            sizeReadyPending = false;
                        }
                        // For example, with renderMode 0 and renderRequested false, this test
                        // fails and the thread waits until a request or a state change notifies
                        // it.
                        if (!this.paused && this.hasSurface && this.width > 0 && this.height > 0
                                && (this.renderRequested || this.renderMode == 1)) {
                            // Only when reattaching a surface to an existing context: the context
                            // is checked, because it may have been lost while no surface existed.
                            if (this.hasEglContext && !this.eglSurfaceReady) {
                                // Probe whether the EGL context survived while the surface was gone
                                EglHelper helper = this.eglHelper;
                                helper.egl.eglGetCurrentContext();
                                // The returned context is ignored. Only the error code raised by
                                // the query decides whether the context is lost.
                                boolean contextValid = helper.egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
                                // Without a gl (no surface made yet) only the first check applies.
                                if (contextValid && helper.view.glThread.gl != null) {
                                    // Clears any pending error, so the check after the GL call
                                    // reflects only that call.
                                    helper.egl.eglGetError();
                                    helper.view.glThread.gl.glEnable(1);
                                    contextValid = helper.egl.eglGetError() == EGL10.EGL_SUCCESS;
                                }
                                // A dead context is finished here, so the acquire step below
                                // builds a fresh one in the same pass.
                                if (!contextValid) {
                                    this.eglHelper.finish();
                                    this.hasEglContext = false;
                                }
                            }
                            // If acquire refuses, hasEglContext stays false and the thread waits,
                            // retrying after the next notify.
                            if (!this.hasEglContext && threadManager.acquire(this)) {
                                this.hasEglContext = true;
                                this.eglHelper.start();
                                threadManager.notifyAll();
                            }
                            // A new surface marks isFirstFrame, so createSurface and
                            // onSurfaceCreated run unlocked, and it forces onSurfaceChanged.
                            if (this.hasEglContext && !this.eglSurfaceReady) {
                                this.eglSurfaceReady = true;
                                isFirstFrame = true;
                                sizeNeedsUpdate = true;
                            }
                            if (this.eglSurfaceReady) {
                                // The size is copied into locals under the lock, so the unlocked
                                // renderer calls see a consistent pair. renderRequested is left
                                // set on a size-change pass, so mode 0 draws once more afterwards.
                                if (this.view.sizeChanged) {
                                    surfaceWidth = this.width;
                                    surfaceHeight = this.height;
                                    this.view.sizeChanged = false;
                                    sizeAppliedFromThread = true;
                                    sizeNeedsUpdate = true;
                                } else {
                                    this.renderRequested = false;
                                }
                                threadManager.notifyAll();
                                break;
                            }
                        }
                        Log.i("GLGame", "waiting tid=" + this.getId());
                        threadManager.wait();
                    }
                }
                // Events run without the lock, so they can call methods of this class that take
                // threadManager.
                if (event != null) {
                    event.run();
                    event = null;
                    continue;
                }
                // Drawing happens only while the window has focus. Otherwise the pass ends without
                // touching EGL.
                if (this.hasFocus) {
                    if (isFirstFrame) {
                        // The GL object is also stored in this.gl, so the context probe above can
                        // issue a GL call on a later surface loss.
                        gl = (GL10) this.eglHelper.createSurface(this.view.getHolder());
                        threadManager.checkGlDriver(gl);
                        Log.w("GLGame", "onSurfaceCreated");
                        this.gl = gl;
                        this.renderer.onSurfaceCreated();
                        isFirstFrame = false;
                        frameCount = 0;
                    }
                    // If this pass created a surface but saw no size change, for example after a
                    // pause and resume, the renderer gets the size copied earlier, which is still
                    // 0x0 if no size was ever copied.
                    if (sizeNeedsUpdate) {
                        Log.w("GLGame", "onSurfaceChanged(" + surfaceWidth + ", " + surfaceHeight + ")");
                        this.renderer.onSurfaceChanged(gl, surfaceWidth, surfaceHeight);
                        sizeNeedsUpdate = false;
                    }
                    // In safe mode, frames 0 and 1 after surface creation are not drawn, but
                    // buffers are still swapped.
                    if (frameCount <= 1 && this.safeMode) {
                        Log.w("GLGame", "Safe Mode Wait...");
                    } else {
                        this.renderer.onDrawFrame(gl);
                    }
                    frameCount++;
                    EglHelper helper = this.eglHelper;
                    helper.egl.eglSwapBuffers(helper.eglDisplay, helper.eglSurface);
                    // Losing the context during the swap drops the surface under the lock. The
                    // next locked pass then probes and rebuilds the context.
                    if (helper.egl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
                        synchronized (threadManager) {
                            this.releaseEglSurface();
                        }
                    }
                }
                if (sizeAppliedFromThread) {
                    sizeReadyPending = true;
                }
            }
        } finally {
            // Runs on an exit request, on an interrupt and on any exception, so EGL state is
            // always released under the lock.
            this.gl = null;
            synchronized (threadManager) {
                this.releaseEglSurface();
                this.eglHelper.finish();
            }
        }
    }

    public final int getRenderMode() {
        synchronized (threadManager) {
            return this.renderMode;
        }
    }

    public final void setRenderMode(int renderMode) {
        // Only 0 and 1 are valid; any other value is rejected before the lock is taken.
        if ((renderMode < 0) || (renderMode > 1)) {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized (threadManager) {
            this.renderMode = renderMode;
            threadManager.notifyAll();
        }
    }

    public final void onWindowResize(int w, int h) {
        synchronized (threadManager) {
            this.width = w;
            this.height = h;
            this.view.sizeChanged = true;
            this.renderRequested = true;
            this.sizeReady = false;
            threadManager.notifyAll();
            // The wait also ends on pause or exit, since a paused or dead loop never sets
            // sizeReady. An interrupt re-sets the thread's interrupt flag instead of ending the
            // wait.
            while (this.exited == false && this.paused == false && this.sizeReady == false) {
                try {
                    threadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public final void queueEvent(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("r must not be null");
        }
        synchronized (threadManager) {
            this.eventQueue.add(r);
            threadManager.notifyAll();
        }
    }

    public final void setHasFocus(boolean hasFocus) {
        synchronized (threadManager) {
            this.hasFocus = hasFocus;
            threadManager.notifyAll();
        }
    }

    public final void requestRender() {
        synchronized (threadManager) {
            this.renderRequested = true;
            threadManager.notifyAll();
        }
    }

    public final void setSafeMode(boolean enabled) {
        // Written without the lock. The loop reads it only when it decides whether to skip a
        // frame.
        this.safeMode = enabled;
    }

    public final void surfaceCreated() {
        synchronized (threadManager) {
            Log.i("GLGame", "surfaceCreated tid=" + this.getId());
            this.hasSurface = true;
            threadManager.notifyAll();
        }
    }

    public final void surfaceDestroyed() {
        synchronized (threadManager) {
            Log.i("GLGame", "surfaceDestroyed tid=" + this.getId());
            this.hasSurface = false;
            threadManager.notifyAll();
            // Holds the UI thread until the loop has released the EGL surface, or has exited.
            while (this.surfaceReleased == false && this.exited == false) {
                try {
                    threadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public final void onPause() {
        synchronized (threadManager) {
            this.paused = true;
            threadManager.notifyAll();
        }
    }

    public final void onResume() {
        synchronized (threadManager) {
            this.paused = false;
            this.renderRequested = true;
            threadManager.notifyAll();
        }
    }

    public final void requestExitAndWait() {
        synchronized (threadManager) {
            this.shouldExit = true;
            threadManager.notifyAll();
            // Returns only once exited is true. A caller interrupted while waiting keeps waiting.
            while (this.exited == false) {
                try {
                    threadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public void run() {
        this.setName("GLThread " + this.getId());
        Log.i("GLGame", "starting tid=" + this.getId());
        try {
            this.renderLoop();
        } catch (InterruptedException e) {
            return;
        } finally {
            threadManager.exitThread(this);
        }
    }

}
