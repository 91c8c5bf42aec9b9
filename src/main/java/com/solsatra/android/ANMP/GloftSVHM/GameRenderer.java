/*
 * Connects render-thread callbacks to the native game in GL2JNILib and exposes keyboard state to
 * native code through static methods. The view, keyboard and context are kept in static fields set
 * by the constructors, so the statics work without an instance. onSurfaceCreated blocks until
 * GameGLSurfaceView has published a screen size, passes the view size to native code once, and
 * then initializes the game. onDrawFrame either clears to black or advances the native game one
 * step.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements Renderer {
    private static GameGLSurfaceView surfaceView = null;
    /**
     * -1 means native code has not yet received a size. The size is set once, on the first
     * onSurfaceCreated, and later surface recreations do not resize again.
     */
    private static int viewWidth = -1;
    private static int viewHeight = -1;
    private static Keyboard keyboard = null;
    private static Context appContext = null;
    private static boolean initialized = false;
    private GameGLSurfaceView glSurfaceView = null;
    private boolean clearOnly = false;

    private GameRenderer(GameGLSurfaceView view) {
        surfaceView = view;
    }

    public GameRenderer(Context context, GameGLSurfaceView view) {
        appContext = context;
        this.glSurfaceView = view;
        surfaceView = view;
        // Every public construction replaces the shared keyboard that the static accessors read.
        keyboard = new Keyboard(view);
    }

    public static Keyboard getKeyboard() {
        return keyboard;
    }

    public static byte[] getKeyboardText() {
        // Returns a single zero byte when there is no keyboard. Otherwise it returns the trimmed
        // text encoded with the platform default charset.
        byte[] bytes = { 0 };
        if (keyboard != null) {
            bytes = keyboard.text.trim().getBytes();
        }
        return bytes;
    }

    /**
     * Returns 1 or 0 rather than a boolean, as do isReturnkeyboard and the checks here.
     */
    public static int isKeyboardRequired() {
        if (keyboard == null) {
            return 0;
        }
        return keyboard.isOpen ? 1 : 0;
    }

    public static int isReturnkeyboard() {
        if (keyboard == null) {
            return 0;
        }
        return keyboard.isSubmitted ? 1 : 0;
    }

    public static native void onKeyboardFinish();

    /**
     * Only show is used: nonzero shows the keyboard, zero finishes input. The other arguments are
     * ignored.
     */
    public static void setKeyboard(int show, String text, int n2, int n3, int n4, int n5, int n6) {
        if (keyboard != null) {
            if (show != 0) {
                keyboard.show();
            } else {
                keyboard.finishInput();
            }
        }
    }

    public static void setKeyboardText(String text) {
        if (keyboard != null) {
            keyboard.setText(text);
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (this.clearOnly) {
            gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        } else {
            GL2JNILib.step();
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport is always landscape, with the larger side as width. For example, 480x800
        // yields a viewport of 800x480.
        if (width > height) {
            gl.glViewport(0, 0, width, height);
        } else {
            gl.glViewport(0, 0, height, width);
        }
    }

    @Override
    public final void onSurfaceCreated() {
        // Wait until the surface view has published its dimensions
        while (GameGLSurfaceView.screenWidth == -1 || GameGLSurfaceView.screenHeight == -1) {
            try {
                Thread.sleep(50);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (surfaceView != null) {
            if (viewWidth == -1) {
                viewWidth = surfaceView.getWidth();
                viewHeight = surfaceView.getHeight();
                GL2JNILib.resize(viewWidth, viewHeight);
            }
            // Runs on every surface creation while a view is set, not only the first.
            GL2JNILib.nativeinitGame();
        }
    }

    @Override
    public final void onSurfaceDestroyed() {
    }

    public final void setClearOnly(boolean clearOnly) {
        this.clearOnly = clearOnly;
    }
}
