/*
 * Handles the reply to a picture request. A body that parses into a JSON object without an "error"
 * key is passed as raw text to nativeOnFBDataLoad. Error replies, bad JSON and the IO, Facebook,
 * missing-file and malformed-URL failures all call nativeOnFBFailWithError. Each handled path ends
 * in one native call per callback.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class PictureCallback implements FbRequestListener {
    @Override
    public final void onIOException() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 571 : IOException in GetPicture");
        // Native code learns only that the request failed; the failure kind appears only in this
        // log line.
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();

    }

    @Override
    public final void onFacebookError(FbError e) {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 589 : FacebookError in GetPicture:"
                        + e.toString());
        
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();

    }


    
    @Override
    public final void onResponse(String response)
    {
      
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 546 : Received Response = "
                                + response);
        
      //Parse response
        try {
            // An empty or malformed body throws JSONException, and a top-level array or bare value
            // fails the cast: both are handled below.
            JSONObject json = (JSONObject) new JSONTokener(response)
                    .nextValue();

            // Presence of the key decides, whatever it holds. {"data":{}} goes to data load, while
            // {"error":"x"} goes to failure.
            boolean isError = json.has("error"); // check if response has error
                                                    // field
            if (!isError) {
                // The unparsed string is forwarded, so native code receives the same text as the
                // log line.
                FacebookAndroidGLSocialLib.nativeOnFBDataLoad(response);
            } else {
                // Fetched only for logging. If getString throws JSONException, control moves to
                // the catch, which sends the identical failure call.
                String errorType = json.getString("error");
                Log.d("FacebookAndroidGLSocialLib",
                  "FacebookAndroidGLSocialLib.jpp: 558 : Error in GetPicture Request: "
                  + errorType);
                FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
            }
        } catch (JSONException | ClassCastException e) {
            Log.d("FacebookAndroidGLSocialLib",
              "FacebookAndroidGLSocialLib.jpp: 564 : Error when tokenizing json response: "
              + e.toString());
            FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
        }
    }

    @Override
    public final void onFileNotFound() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 577 : FileNotFoundException in GetPicture");
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
    }

    @Override
    public final void onMalformedUrl() {
        Log.d("FacebookAndroidGLSocialLib",
                "FacebookAndroidGLSocialLib.jpp: 583 : MalformedURLException in GetPicture");
        FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
    }

}
