package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * The static fields are shared. Each construction overwrites the view and keyboard, so the latest
 * instance wins.
 */
public class GameRenderer implements Renderer {
    private static GameGLSurfaceView surfaceView = null;
    private static int viewWidth = -1;
    private static int viewHeight = -1;
    private static Keyboard keyboard = null;
    private static Context appContext = null;
    private static boolean initialized = false;
    private GameGLSurfaceView glSurfaceView = null;
    private boolean clearOnly = false;

    private GameRenderer(GameGLSurfaceView gLSurfaceView) {
        surfaceView = gLSurfaceView;
    }

    public GameRenderer(Context context, GameGLSurfaceView gLSurfaceView) {
        appContext = context;
        this.glSurfaceView = gLSurfaceView;
        surfaceView = gLSurfaceView;
        keyboard = new Keyboard(gLSurfaceView);
    }

    public static Keyboard getKeyboard() {
        return keyboard;
    }

    /**
     * With no keyboard this returns a single zero byte. Otherwise it returns the trimmed text in
     * the default charset, which may be an empty array.
     */
    public static byte[] getKeyboardText() {
        byte[] arrby;
        byte[] arrby2 = new byte[1];
        arrby2[0] = 0;
        if (keyboard != null) {
            arrby2 = keyboard.text.trim().getBytes();
        }
        arrby = arrby2;
        return arrby;
    }

    public static int isKeyboardRequired() {
        int n = 0;
        if (keyboard == null) {
            return n;
        }
        n = keyboard.isOpen ? 1 : 0;
        return n;
    }

    public static int isReturnkeyboard() {
        int n = 0;
        if (keyboard == null) {
            return n;
        }
        n = keyboard.isSubmitted ? 1 : 0;
        return n;
    }

    public static native void onKeyboardFinish();

    /**
     * Only n is used: nonzero shows the keyboard, zero finishes input. The other arguments are
     * ignored.
     */
    public static void setKeyboard(int n, String string, int n2, int n3, int n4, int n5, int n6) {
        if (keyboard != null) {
            if (n != 0) {
                keyboard.show();
            } else {
                keyboard.finishInput();
            }
        }
    }

    public static void setKeyboardText(String string) {
        if (keyboard != null) {
            keyboard.setText(string);
        }
    }

    @Override
    public final void onDrawFrame(GL10 gL10) {
        if (this.clearOnly) {
            gL10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            // 16384 is GL_COLOR_BUFFER_BIT.
            gL10.glClear(16384);
        } else {
            GL2JNILib.step();
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gL10, int n, int n2) {
        // The viewport is always landscape, with the larger side as width. 720x1280 becomes
        // glViewport(0, 0, 1280, 720).
        if (n > n2) {
            gL10.glViewport(0, 0, n, n2);
        } else {
            gL10.glViewport(0, 0, n2, n);
        }
    }

    /**
     * Runs on the render thread and polls every 50 ms. It does not return until both screen sizes
     * differ from -1, and no frames or events run meanwhile.
     */
    @Override
    public final void onSurfaceCreated() {
        // Wait until the surface view has published its dimensions
        while (GameGLSurfaceView.screenWidth == -1 || GameGLSurfaceView.screenHeight == -1) {
            try {
                Thread.sleep((long)50);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        {
            if (surfaceView != null) {
                if (viewWidth == -1 && viewWidth == -1) {
                    viewWidth = surfaceView.getWidth();
                    viewHeight = surfaceView.getHeight();
                    GL2JNILib.resize(viewWidth, viewHeight);
                }
                // Native init runs on every surface creation. The resize above is sent only while
                // viewWidth is still -1.
                GL2JNILib.nativeinitGame();
            }
            return;
        }
    }

    @Override
    public final void onSurfaceDestroyed() {
    }

    public final void setClearOnly(boolean bl) {
        this.clearOnly = bl;
    }
}
