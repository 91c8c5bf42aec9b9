/*
 * Callback contract for authorization: one success carrying a Bundle, and three ways of not
 * completing.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.os.Bundle;

public interface FbAuthListener {

  public void onComplete(Bundle values);

  public void onFacebookError(FbError e);

  public void onDialogError(FbDialogError e);

  public void onCancel();
  
}
