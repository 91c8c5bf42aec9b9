package com.solsatra.android.ANMP.GloftSVHM;

import javax.microedition.khronos.opengles.GL10;

/**
 * Callbacks of the render thread, all made on that thread.
 */
public interface Renderer {
    void onSurfaceCreated();

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);

    void onSurfaceDestroyed();
}
