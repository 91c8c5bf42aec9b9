/*
 * Holds the values of one purchase state change until run delivers them to the observer. Nothing
 * is checked or changed on the way, so the observer receives exactly the values given to the
 * constructor.
 */
package com.solsatra.android.ANMP.GloftSVHM.iab;

/**
 * Hands one purchase state change to the observer on the observer's handler thread.
 */
class PurchaseStateTask implements Runnable
{
  private final PurchaseObserver observer;
  private final Consts.PurchaseState state;
  private final String itemId;
  private final String orderId;
  private final String payload;
  private final String signature;

  PurchaseStateTask(PurchaseObserver observer, Consts.PurchaseState state, String itemId, int count, String orderId, long time, String payload, String signature)
  {
    this.observer = observer;
    this.state = state;
    this.itemId = itemId;
    this.orderId = orderId;
    this.payload = payload;
    this.signature = signature;
  }

  public void run()
  {
    // GMPHelper's override stores itemId as InAppBilling.currentOrderId and orderId as extraInfo,
    // so the order of these arguments decides what ends up in each field.
    this.observer.onPurchaseStateChanged(this.state, this.itemId, this.orderId, this.payload, this.signature);
  }
}
