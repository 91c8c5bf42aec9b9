/*
 * Handles the reply to an info request. A reply that parses to a JSON object with no "error" key
 * is forwarded verbatim to nativeOnFBDataLoad. An error reply, unparsable text, an IOException, a
 * Facebook error, a missing file or a malformed URL all go to nativeOnFBFailWithError. Each
 * handled path issues exactly one native call per callback.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class MyInfoRetryCallback implements FbRequestListener {
    @Override
    public final void onIOException() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 388 : IOException in getMyInfo");
        // The exception detail is not passed on; only this log line distinguishes the failure
        // kind.
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();

    }

    @Override
    public final void onFacebookError(FbError e) {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 406 : FacebookError in getMyInfo:"
                        + e.toString());
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();

    }

    @Override
    public final void onResponse(String response)
    {

        Log
                .d(
                        "FacebookAndroidGLSocialLib",
                        "FacebookAndroidGLSocialLib.jpp: 363 : Received Response = "
                                + response);
        

        
        //Parse response
        try {
            // An empty or malformed response throws JSONException, and a non-object top-level value
            // fails the cast: both are handled below.
            JSONObject json = (JSONObject) new JSONTokener(response)
                    .nextValue();

            // Only whether the key exists matters, not its content. {"id":"7"} reaches data load,
            // while {"error":"expired"} is reported as failure.
            boolean isError = json.has("error"); // check if response has error
                                                    // field
            if (!isError) {
                // Native code gets the unchanged response string, the same text logged above.
                FacebookAndroidGLSocialLib.nativeOnFBDataLoad(response);
            } else {
                // Used only in the log message. A JSONException thrown here lands in the catch
                // below, which reports the same failure.
                String errorType = json.getString("error");
                Log.d("FacebookAndroidGLSocialLib",
                  "FacebookAndroidGLSocialLib.jpp: 375 : Error in GetMyInfo Request: "
                  + errorType);
                FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
            }
        } catch (JSONException | ClassCastException e) {
            Log.d("FacebookAndroidGLSocialLib",
              "FacebookAndroidGLSocialLib.jpp: 381 : Error when tokenizing json response: "
              + e.toString());
            FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
        }
    }

    @Override
    public final void onFileNotFound() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 394 : FileNotFoundException in getMyInfo");
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
    }

    @Override
    public final void onMalformedUrl() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 400 : MalformedURLException in getMyInfo");
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
    }

}
