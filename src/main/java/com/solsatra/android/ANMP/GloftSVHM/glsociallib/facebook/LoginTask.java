/*
 * Defers a call to FacebookAndroidGLSocialLib.Login until this Runnable runs.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

final class LoginTask implements Runnable {
    @Override
    public final void run() {
        FacebookAndroidGLSocialLib.Login();
    }
}
