/*
 * Logs the user out. It clears the saved authorization, then asks the shared instance's facebook
 * object to log out with that instance's activity.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;

final class LogoutTask implements Runnable {
    @Override
    public final void run() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 193 : Logout()");

        // Remove saved authorization information
        FacebookAndroidGLSocialLib.ClearAuth();
        // ClearAuth has already run, so saved authorization is gone even if logout throws. The
        // call needs s_instance and both of its fields to be set.
        try {
            FacebookAndroidGLSocialLib.s_instance.m_facebook.logout(FacebookAndroidGLSocialLib.s_instance.m_activity);
            Log.d("FacebookAndroidGLSocialLib",
                    "FacebookAndroidGLSocialLib.jpp: 199 : s_instance.m_facebook.setAccessToken(null);");
        } catch (MalformedURLException e) {
            Log
                    .e("Error",
                            "FacebookAndroidGLSocialLib.jpp: 201 : onCancel-MURLE");
        } catch (IOException e) {
            Log
                    .e("Error",
                            "FacebookAndroidGLSocialLib.jpp: 202 : onCancel-IOE");
        }
        // This line is also reached after either caught exception, so it is logged even when
        // logout failed.
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 203 : Logged out successfully");
    }
}
