/*
 * Handles the reply to a uid request. A body that parses as a JSON object without an "error" key
 * is forwarded untouched to nativeOnFBDataLoad. An error reply, unparsable text, or an IO,
 * Facebook, missing-file or malformed-URL failure calls nativeOnFBFailWithError. Each handled path
 * makes exactly one native call, so native code gets one answer per callback.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class UidCallback implements FbRequestListener {
    @Override
    public final void onIOException() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 693 : IOException in GetUid");
        // The exception is not passed to native code; only this log line records that it was an
        // IOException.
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();

    }

    @Override
    public final void onFacebookError(FbError e) {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 711 : FacebookError in GetUid:"
                        + e.toString());
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();

    }

    @Override
    public final void onResponse(String response)
    {

        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 668 : Received Response = "
                                + response);

        //Parse response
        try {
            // Empty or invalid JSON raises JSONException, and a top-level array or bare value fails
            // the cast: both are handled below.
            JSONObject json = (JSONObject) new JSONTokener(response)
                    .nextValue();

            // Only whether the key exists is checked. {"id":"42"} goes to data load;
            // {"error":"bad"} goes to failure, whatever the error value.
            boolean isError = json.has("error"); // check if response has error
                                                    // field
            if (!isError) {
                // The raw text, identical to the logged response, is what native code parses or
                // stores.
                FacebookAndroidGLSocialLib.nativeOnFBDataLoad(response);
            } else {
                // Read only for the log message. A JSONException from getString is caught below
                // and reported as the same failure.
                String errorType = json.getString("error");
                Log
                        .d(
                                "FacebookAndroidGLSocialLib",
                                "FacebookAndroidGLSocialLib.jpp: 680 : Error in GetPicture Request: "
                                        + errorType);
                FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
            }
        } catch (JSONException | ClassCastException e) {
            Log.d("FacebookAndroidGLSocialLib",
              "FacebookAndroidGLSocialLib.jpp: 686 : Error when tokenizing json response: "
              + e.toString());
            FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
        }
    }

    @Override
    public final void onFileNotFound() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 699 : FileNotFoundException in GetUid");
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
    }

    @Override
    public final void onMalformedUrl() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 705 : MalformedURLException in GetUid");
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
    }

}
