package com.solsatra.android.ANMP.GloftSVHM.iab;

/**
 * What InAppBilling asks of the store's billing. GMPHelper does it.
 */
interface BillingHandler
{
  boolean isBillingSupported();

  /**
   * True when the store took the purchase; its answer comes later as a purchase state.
   */
  boolean purchase(String itemId);

  /**
   * Request 3 asks the store for the item's purchase state; 1 and 2 keep the purchase under that
   * state.
   */
  void startRequest(int request, String itemId);

  void confirm(String notificationId);

  void restoreTransactions();

  void continuePending();
}
