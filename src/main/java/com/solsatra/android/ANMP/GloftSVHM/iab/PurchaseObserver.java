/*
 * Base for billing listeners: subclasses implement the four callbacks, and purchase-state updates
 * are posted to the listener's Handler, so onPurchaseStateChanged runs on that Handler's thread
 * rather than the caller's.
 */
package com.solsatra.android.ANMP.GloftSVHM.iab;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNIActivity;

public abstract class PurchaseObserver
{
  private static final String TAG = "PurchaseObserver";
  private final Handler handler;

  public PurchaseObserver(Handler handler)
  {
    this.handler = handler;
  }

  /**
   * Launches the purchase screen through the current activity; any failure, including an unusable
   * intent sender, is silently ignored.
   */
  static void startBuyPageActivity(PendingIntent pendingIntent, Intent fillInIntent)
  {
    try
    {
      GL2JNIActivity.getActivityContext().startIntentSender(pendingIntent.getIntentSender(), fillInIntent, 0, 0, 0);
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Runs PurchaseStateTask later on the handler's thread, so this returns before the listener sees
   * the change.
   */
  final void postPurchaseState(Consts.PurchaseState state, String itemId, int count, String orderId, long time, String payload, String signature)
  {
    // The count is always posted as 1.
    this.handler.post(new PurchaseStateTask(this, state, itemId, 1, orderId, time, payload, signature));
  }

  public abstract void onBillingSupported(boolean supported);

  public abstract void onConfirmResponse(Consts.ResponseCode responseCode);

  public abstract void onPurchaseStateChanged(Consts.PurchaseState state, String first, String second, String third, String fourth);

  public abstract void onResponseCode(Consts.ResponseCode responseCode);
}
