package com.solsatra.android.ANMP.GloftSVHM.iab;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Binds the store's billing service and sends it GMPHelper's requests, each a transaction with a
 * Consts request code, the package name and the request's strings; the reply starts with a
 * ResponseCode ordinal. Answers go to the observer. Android starts it to fetch the purchase
 * information of a notification that InAppBilling held back. Requests wait for the store's
 * connection, so they are sent from background threads.
 */
public class BillingService extends Service implements ServiceConnection
{
  static PurchaseObserver observer;
  private Context context;
  private IBinder store;
  private boolean connected;

  void setContext(Context context)
  {
    this.context = context;
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public int onStartCommand(Intent intent, int flags, final int startId)
  {
    if ((intent != null) && (InAppBilling.sendRequest(0, 2).equals(intent.getAction())))
    {
      final String notificationId = intent.getStringExtra(InAppBilling.sendRequest(0, 7));
      setContext(this);
      new Thread(new Runnable()
      {
        public void run()
        {
          getPurchaseInformation(notificationId);
          stopSelf(startId);
        }
      }).start();
    }
    return START_NOT_STICKY;
  }

  public synchronized void onServiceConnected(ComponentName name, IBinder service)
  {
    this.store = service;
    this.connected = true;
    notifyAll();
  }

  public synchronized void onServiceDisconnected(ComponentName name)
  {
    this.store = null;
  }

  /**
   * Binds the store once it is needed and waits up to 10 s for it. Null when it cannot be had.
   */
  private synchronized IBinder connect()
  {
    if (this.store != null)
      return this.store;
    this.connected = false;
    Intent intent = new Intent(InAppBilling.sendRequest(0, 1));
    intent.setPackage(InAppBilling.sendRequest(0, 0));
    try
    {
      if (this.context.bindService(intent, this, Context.BIND_AUTO_CREATE))
        for (int i = 0; (i < 100) && (!this.connected); i++)
          wait(100);
    }
    catch (Exception ignored)
    {
    }
    return this.store;
  }

  /**
   * The store's reply, its response code first, or null when the store cannot be had.
   */
  private Parcel send(int request, String... args)
  {
    IBinder binder = connect();
    if (binder == null)
      return null;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeString(this.context.getPackageName());
      for (String arg : args)
        data.writeString(arg);
      binder.transact(request, data, reply, 0);
      return reply;
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      data.recycle();
    }
  }

  private static Consts.ResponseCode responseCode(Parcel reply)
  {
    if (reply == null)
      return Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE;
    return Consts.ResponseCode.values()[reply.readInt()];
  }

  void checkBillingSupported()
  {
    observer.onBillingSupported(responseCode(send(Consts.CHECK_BILLING_SUPPORTED)) == Consts.ResponseCode.RESULT_OK);
  }

  /**
   * A purchase the store takes opens its buy page.
   */
  boolean requestPurchase(String itemId, String payload)
  {
    Parcel reply = send(Consts.REQUEST_PURCHASE, itemId, payload);
    Consts.ResponseCode code = responseCode(reply);
    if (code != Consts.ResponseCode.RESULT_OK)
    {
      observer.onResponseCode(code);
      return false;
    }
    PurchaseObserver.startBuyPageActivity(PendingIntent.readPendingIntentOrNullFromParcel(reply), new Intent());
    return true;
  }

  void getPurchaseInformation(String notificationId)
  {
    postPurchaseStates(send(Consts.GET_PURCHASE_INFORMATION, notificationId));
  }

  void restoreTransactions()
  {
    postPurchaseStates(send(Consts.RESTORE_TRANSACTIONS));
  }

  void confirmNotification(String notificationId)
  {
    observer.onConfirmResponse(responseCode(send(Consts.CONFIRM_NOTIFICATIONS, notificationId)));
  }

  /**
   * After its response code the reply lists its purchases behind a count: state, item id, order
   * id, time, payload and signature.
   */
  private void postPurchaseStates(Parcel reply)
  {
    Consts.ResponseCode code = responseCode(reply);
    if (code != Consts.ResponseCode.RESULT_OK)
    {
      observer.onResponseCode(code);
      return;
    }
    for (int count = reply.readInt(); count > 0; count--)
      observer.postPurchaseState(Consts.PurchaseState.values()[reply.readInt()], reply.readString(), 1, reply.readString(), reply.readLong(), reply.readString(), reply.readString());
  }
}
