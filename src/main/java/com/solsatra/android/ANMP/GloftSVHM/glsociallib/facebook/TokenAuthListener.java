/*
 * Receives the outcome of a token authorization. On success it looks for an access_token in the
 * Bundle, asks SaveAuth to persist the session and reports completion. Cancel and both error
 * callbacks report non-completion.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.os.Bundle;
import android.util.Log;

final class TokenAuthListener implements FbAuthListener {
    @Override
    public final void onCancel() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 174 : User Canceled Authorization");
        // Cancel gives native code the same signal as the two error paths.
        FacebookAndroidGLSocialLib.nativeOnFBDialogDidNotComplete();
    }

    @Override
    public final void onComplete(Bundle values) {
        
        // values must be non-null. A missing key yields null, which only skips the log line below.
        final String accessToken = values.getString("access_token");
        if (accessToken != null) {
            Log.d("FacebookAndroidGLSocialLib",
                    "FacebookAndroidGLSocialLib.jpp: 148 : ACCESS_TOKEN received");
        }

        // SaveAuth takes no arguments, so the token read above is not handed to it here.
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 150 : Authorization successful.");
        // Save Token
        if (FacebookAndroidGLSocialLib.SaveAuth()) {
            Log.d("FacebookAndroidGLSocialLib",
                    "FacebookAndroidGLSocialLib.jpp: 152 : Authorization saved.");
        } else {
            Log.d("FacebookAndroidGLSocialLib",
                    "FacebookAndroidGLSocialLib.jpp: 155 : Could not save authorization.");
        }
        // Completion is reported even when no token arrived or saving failed.
        FacebookAndroidGLSocialLib.nativeOnFBDialogDidComplete();
    }

    @Override
    public final void onFacebookError(FbError e) {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 162 : FacebookError while authorizing:"
                        + e.toString());
        FacebookAndroidGLSocialLib.nativeOnFBDialogDidNotComplete();
    }

    @Override
    public final void onDialogError(FbDialogError e) {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 168 : DialogError while authorizing:"
                        + e.toString());
        FacebookAndroidGLSocialLib.nativeOnFBDialogDidNotComplete();
    }
}
