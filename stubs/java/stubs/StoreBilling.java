/*
 * Stand-in for the store's billing service (the app store's, outside this program): a Binder that
 * Robolectric hands the app when it binds the store's billing action (install()). It says billing
 * is supported unless a test sets supported false, and takes each purchase unpaid: only a test's
 * own setPaid(true) makes later purchases paid. It speaks BillingService's transactions: a Consts
 * request code, then the package name and the request's strings; each reply starts with a
 * Consts.ResponseCode ordinal.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import com.solsatra.android.ANMP.GloftSVHM.iab.Consts;
import com.solsatra.android.ANMP.GloftSVHM.iab.Consts.PurchaseState;
import com.solsatra.android.ANMP.GloftSVHM.iab.Consts.ResponseCode;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

public class StoreBilling extends Binder {
  public static volatile boolean supported = true;
  private static boolean paid;
  private static final List<String> requests = new ArrayList<>();
  /** Each purchase: state, item id, order id, time, payload. */
  private static final List<Object[]> purchases = new ArrayList<>();

  /** A fresh store, unpaid, handed to whoever binds the store's billing action. */
  public static synchronized void install() {
    supported = true;
    paid = false;
    requests.clear();
    purchases.clear();
    String store = ShadowInAppBilling.token(0, 0);
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(ShadowInAppBilling.token(0, 1)).setPackage(store), new ComponentName(store, "Billing"), new StoreBilling());
  }

  /** Only a test's own call sets later purchases paid. */
  public static synchronized void setPaid(boolean value) {
    paid = value;
  }

  /** Each request as "code" or "code id". */
  public static synchronized List<String> requests() {
    return new ArrayList<>(requests);
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
    synchronized (StoreBilling.class) {
      data.readString();
      String id = data.dataAvail() > 0 ? data.readString() : null;
      requests.add(code + (id != null ? " " + id : ""));
      if (!supported) {
        reply.writeInt(ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal());
      } else if (code == Consts.CHECK_BILLING_SUPPORTED) {
        reply.writeInt(ResponseCode.RESULT_OK.ordinal());
      } else if (code == Consts.REQUEST_PURCHASE) {
        PurchaseState state = paid ? PurchaseState.PURCHASED : PurchaseState.CANCELED;
        purchases.add(new Object[] {state, id, "order" + (purchases.size() + 1), System.currentTimeMillis(), data.readString()});
        reply.writeInt(ResponseCode.RESULT_OK.ordinal());
        Intent buyPage = new Intent().setClassName(ShadowInAppBilling.token(0, 0), "BuyPage");
        PendingIntent.writePendingIntentOrNullToParcel(
            PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, buyPage, PendingIntent.FLAG_IMMUTABLE), reply);
      } else if (code == Consts.CONFIRM_NOTIFICATIONS) {
        reply.writeInt((find(id).isEmpty() ? ResponseCode.RESULT_ERROR : ResponseCode.RESULT_OK).ordinal());
      } else {
        reply.writeInt(ResponseCode.RESULT_OK.ordinal());
        List<Object[]> found = code == Consts.GET_PURCHASE_INFORMATION ? find(id) : paidPurchases();
        reply.writeInt(found.size());
        for (Object[] p : found) {
          reply.writeInt(((PurchaseState) p[0]).ordinal());
          reply.writeString((String) p[1]);
          reply.writeString((String) p[2]);
          reply.writeLong((Long) p[3]);
          reply.writeString((String) p[4]);
          reply.writeString("");
        }
      }
      return true;
    }
  }

  /** The purchases of the item or order with this id. */
  private static List<Object[]> find(String id) {
    List<Object[]> found = new ArrayList<>();
    for (Object[] p : purchases)
      if (p[1].equals(id) || p[2].equals(id))
        found.add(p);
    return found;
  }

  private static List<Object[]> paidPurchases() {
    List<Object[]> found = new ArrayList<>();
    for (Object[] p : purchases)
      if (p[0] == PurchaseState.PURCHASED)
        found.add(p);
    return found;
  }
}
