package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

/**
 * Outcome callbacks for a graph request; they run on the request's own thread. A body that holds
 * an error still comes to onResponse.
 */
public interface FbRequestListener {

  public void onResponse(String response);

  public void onIOException();

  public void onFileNotFound();

  public void onMalformedUrl();

  public void onFacebookError(FbError e);

}
