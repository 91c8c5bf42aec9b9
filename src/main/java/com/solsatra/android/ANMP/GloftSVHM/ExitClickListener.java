/*
 * Dialog click handler that calls the native exit for any button pressed.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    GL2JNILib.nativeExit();
  }
}
