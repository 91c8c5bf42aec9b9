/*
 * Handles the reply to an info request. A body that parses as a JSON object without an "error" key
 * goes raw to nativeOnFBDataLoad. Error replies, unparsable bodies, IOException, Facebook errors,
 * missing files and malformed URLs all go to nativeOnFBFailWithError. Each handled path makes one
 * native call, so native code gets one result per callback.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class MyInfoAltCallback implements FbRequestListener {
    @Override
    public final void onIOException() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 510 : IOException in getMyInfo");
        // Transport failures pass no detail to native code; only the log line tells them apart.
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();

    }

    @Override
    public final void onFacebookError(FbError e) {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 528 : FacebookError in getMyInfo:"
                        + e.toString());
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();

    }

    @Override
    public final void onResponse(String response)
    {

        Log
                .d(
                        "FacebookAndroidGLSocialLib",
                        "FacebookAndroidGLSocialLib.jpp: 485 : Received Response = "
                                + response);

        //Parse response
        try {
            // An empty or malformed body raises JSONException, and a non-object top-level value
            // fails the cast: both are handled below.
            JSONObject json = (JSONObject) new JSONTokener(response)
                    .nextValue();

            // Only the key's presence is tested, whatever its value. For example, {"id":"5"} loads
            // data and {"error":"x"} fails.
            boolean isError = json.has("error"); // check if response has error
                                                    // field
            if (!isError) {
                // The original string is passed rather than the parsed object, so native code
                // receives exactly the text logged above.
                FacebookAndroidGLSocialLib.nativeOnFBDataLoad(response);
            } else {
                // The value is read only for logging. If reading it throws JSONException, the
                // catch below reports the same failure.
                String errorType = json.getString("error");
                Log.d("FacebookAndroidGLSocialLib",
                  "FacebookAndroidGLSocialLib.jpp: 497 : Error in GetMyInfo Request: "
                  + errorType);
                FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
            }
        } catch (JSONException | ClassCastException e) {
            Log.d("FacebookAndroidGLSocialLib",
              "FacebookAndroidGLSocialLib.jpp: 503 : Error when tokenizing json response: "
              + e.toString());
            FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
        }
    }

    @Override
    public final void onFileNotFound() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 516 : FileNotFoundException in getMyInfo");
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
    }

    @Override
    public final void onMalformedUrl() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 522 : MalformedURLException in getMyInfo");
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
    }

}
