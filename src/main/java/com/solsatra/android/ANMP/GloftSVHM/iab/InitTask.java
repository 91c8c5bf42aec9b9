package com.solsatra.android.ANMP.GloftSVHM.iab;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;

/**
 * Run on the UI thread by init: gives the native side its context and billing object, and asks the
 * store whether billing is supported (operation 0).
 */
class InitTask implements Runnable
{
  public void run()
  {
    InAppBilling.nativeSetContext(SUtils.getContext());
    InAppBilling.nativeSetIABObject(new InAppBilling());
    new Thread(new OperationTask(0)).start();
  }
}
