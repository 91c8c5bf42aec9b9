package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Context;

/**
 * The game's surface: a config with the colour sizes the engine asks for, and GameRenderer.
 */
public class GameGLSurfaceView extends GLSurfaceView {
    /** -1 until the view has been given its size. */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    GameRenderer renderer;

    public GameGLSurfaceView(Context context, boolean withDepthBuffer, int redBits, int greenBits, int blueBits) {
        super(context);
        setEGLConfigChooser(new BitsConfigChooser(this, redBits, greenBits, blueBits, 0, withDepthBuffer ? 16 : 0, 0));
        this.renderer = new GameRenderer(context, this);
        setRenderer(this.renderer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        screenHeight = h;
    }

    public final Keyboard getKeyboard() {
        return GameRenderer.getKeyboard();
    }

    public final void resumeRendering() {
        onResume();
    }

    public final void pauseRendering() {
        onPause();
    }
}
