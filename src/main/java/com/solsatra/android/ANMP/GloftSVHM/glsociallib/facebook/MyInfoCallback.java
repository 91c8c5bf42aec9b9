/*
 * Handles the reply to an info request. A response that parses as a JSON object lacking an "error"
 * key is passed unchanged to nativeOnFBDataLoad. Any error reply, unparsable body or transport
 * failure (IO, Facebook error, missing file, malformed URL) calls nativeOnFBFailWithError instead.
 * Each handled path ends in one native call, so native code sees a single result per callback.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class MyInfoCallback implements FbRequestListener {
    @Override
    public final void onIOException() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 450 : IOException in getMyInfo");
        // No exception detail reaches native code here; the log line is the only record of which
        // failure occurred.
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();

    }

    @Override
    public final void onFacebookError(FbError e) {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 468 : FacebookError in getMyInfo:"
                        + e.toString());
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();

    }

    @Override
    public final void onResponse(String response)
    {
        
        Log
                .d(
                        "FacebookAndroidGLSocialLib",
                        "FacebookAndroidGLSocialLib.jpp: 425 : Received Response = "
                                + response);
        
        
        //Parse response
        try {
            // An empty or unparsable response throws JSONException, and a top-level array or bare
            // value fails the cast: both are handled below.
            JSONObject json = (JSONObject) new JSONTokener(response)
                    .nextValue();

            // Presence alone decides the branch, whatever the value. For example, {"name":"a"} is
            // loaded, while {"error":"denied"} is reported as failure.
            boolean isError = json.has("error"); // check if response has error
                                                    // field
            if (!isError) {
                // The raw response text, not the parsed JSONObject, is what native code receives.
                FacebookAndroidGLSocialLib.nativeOnFBDataLoad(response);
            } else {
                // Read only to log the error. Should getString throw JSONException, the catch
                // below sends the same failure signal.
                String errorType = json.getString("error");
                Log.d("FacebookAndroidGLSocialLib",
                  "FacebookAndroidGLSocialLib.jpp: 437 : Error in GetMyInfo Request: "
                  + errorType);
                FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
            }
        } catch (JSONException | ClassCastException e) {
            Log.d("FacebookAndroidGLSocialLib",
              "FacebookAndroidGLSocialLib.jpp: 443 : Error when tokenizing json response: "
              + e.toString());
            FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
        }
    }

    @Override
    public final void onFileNotFound() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 456 : FileNotFoundException in getMyInfo");
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
    }

    @Override
    public final void onMalformedUrl() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 462 : MalformedURLException in getMyInfo");
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
    }

}
