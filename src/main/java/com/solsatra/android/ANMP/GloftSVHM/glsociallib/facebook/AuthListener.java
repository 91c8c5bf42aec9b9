/*
 * Receives the outcome of an authorization dialog and turns it into calls on
 * FacebookAndroidGLSocialLib's native hooks. Success first asks SaveAuth to persist the session
 * and then reports completion. Cancel, Facebook error and dialog error each report non-completion
 * instead.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.os.Bundle;
import android.util.Log;

final class AuthListener implements FbAuthListener {
    @Override
    public final void onCancel() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 345 : User Canceled Authorization");
        // Cancel is treated like an error, so the native side gets the same non-completion signal
        // either way.
        FacebookAndroidGLSocialLib.nativeOnFBDialogDidNotComplete();
    }

    @Override
    public final void onComplete(Bundle values) {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 321 : Authorization successful.");
        // Save Token
        if (FacebookAndroidGLSocialLib.SaveAuth()) {
            Log.d("FacebookAndroidGLSocialLib",
                    "FacebookAndroidGLSocialLib.jpp: 323 : Authorization saved.");
        } else {
            Log.d("FacebookAndroidGLSocialLib",
                    "FacebookAndroidGLSocialLib.jpp: 326 : Could not save authorization.");
        }
        // Completion is reported whether or not SaveAuth succeeded. Its result only picks the log
        // line, and the Bundle passed in is never read.
        FacebookAndroidGLSocialLib.nativeOnFBDialogDidComplete();
    }

    @Override
    public final void onFacebookError(FbError e) {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 333 : FacebookError while authorizing:"
                        + e.toString());
        FacebookAndroidGLSocialLib.nativeOnFBDialogDidNotComplete();
    }

    @Override
    public final void onDialogError(FbDialogError e) {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 339 : DialogError while authorizing:"
                        + e.toString());
        FacebookAndroidGLSocialLib.nativeOnFBDialogDidNotComplete();
    }
}
