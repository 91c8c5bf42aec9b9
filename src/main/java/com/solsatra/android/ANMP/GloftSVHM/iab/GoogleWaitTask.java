package com.solsatra.android.ANMP.GloftSVHM.iab;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSVHM.R;
import com.solsatra.android.ANMP.GloftSVHM.billing.common.StringEncrypter;

/**
 * Waits for the store's answer to a pending purchase (state 1), asking for it every 2 s, for the
 * timeout that save stored under L. With no answer by then the purchase is marked unanswered.
 */
class GoogleWaitTask implements Runnable
{
  public void run()
  {
    try
    {
      long end = System.currentTimeMillis() + Long.parseLong(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_L), StringEncrypter.getString(R.string.IAB_B)));
      do
      {
        Thread.sleep(2000);
        if ((InAppBilling.billingState != 1) || (InAppBilling.isGoogleResponse()))
          return;
        InAppBilling.billingHandler.startRequest(3, InAppBilling.currentOrderId);
      }
      while (System.currentTimeMillis() < end);
      InAppBilling.saveNoGoogleReponse();
    }
    catch (Exception ignored)
    {
    }
  }
}
