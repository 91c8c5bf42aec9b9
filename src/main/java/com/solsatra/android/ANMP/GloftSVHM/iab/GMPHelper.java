package com.solsatra.android.ANMP.GloftSVHM.iab;

import android.os.Handler;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;

/**
 * The billing handler on the store's billing service and the observer of its answers. Each answer
 * is kept in InAppBilling's purchase record as a state: 1 waits for the store, 2 is done on this
 * side, 3 unpaid, 4 paid and not yet handed on, 5 refunded.
 */
class GMPHelper extends PurchaseObserver implements BillingHandler
{
  private final ServerInfo serverInfo;
  private final BillingService service = new BillingService();
  private boolean billingSupported;

  GMPHelper(ServerInfo serverInfo)
  {
    super(new Handler(Looper.getMainLooper()));
    this.serverInfo = serverInfo;
    this.service.setContext(SUtils.getContext());
    BillingService.observer = this;
  }

  public boolean isBillingSupported()
  {
    this.service.checkBillingSupported();
    return this.billingSupported;
  }

  public boolean purchase(String itemId)
  {
    if (!this.service.requestPurchase(itemId, InAppBilling.developerPayload))
      return false;
    InAppBilling.save(1);
    return true;
  }

  public void startRequest(int request, String itemId)
  {
    if (request == 3)
      this.service.getPurchaseInformation(itemId);
    else
      InAppBilling.save(request);
  }

  public void confirm(String notificationId)
  {
    this.service.confirmNotification(notificationId);
  }

  public void restoreTransactions()
  {
    this.service.restoreTransactions();
  }

  /**
   * The paid item is handed to the game: the last item record tells native state 4, and the
   * purchase is done here until the store's confirmation clears it.
   */
  public void continuePending()
  {
    InAppBilling.saveLastItem(4);
    InAppBilling.save(2);
  }

  public void onBillingSupported(boolean supported)
  {
    this.billingSupported = supported;
  }

  public void onConfirmResponse(Consts.ResponseCode responseCode)
  {
    if (responseCode == Consts.ResponseCode.RESULT_OK)
      InAppBilling.clear();
  }

  /**
   * Until the items are known, the state is held back as a notification that loading them
   * forwards again.
   */
  public void onPurchaseStateChanged(Consts.PurchaseState state, String itemId, String orderId, String payload, String signature)
  {
    if (!InAppBilling.canHandlePurchase())
    {
      InAppBilling.pendingNotification = itemId;
      return;
    }
    InAppBilling.currentOrderId = itemId;
    InAppBilling.extraInfo = orderId;
    this.serverInfo.select(itemId);
    if (state == Consts.PurchaseState.PURCHASED)
    {
      InAppBilling.save(4);
      continuePending();
      return;
    }
    int result = (state == Consts.PurchaseState.CANCELED) ? 3 : 5;
    InAppBilling.save(result);
    InAppBilling.saveLastItem(result);
  }

  /**
   * A store that cannot be reached leaves purchases to request 2 until operation 0 asks again.
   */
  public void onResponseCode(Consts.ResponseCode responseCode)
  {
    if (responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE)
      InAppBilling.googleAvailability = 1;
  }
}
