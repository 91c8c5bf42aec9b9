/*
 * Connects the game's native code to in-app billing. Native code calls getData with a Bundle whose
 * operation code selects either a synchronous lookup against the shared ServerInfo catalogue
 * (getDataAid) or a background OperationTask that runs handleOperations. Every bundle key and the
 * reflective callback target come from sendRequest, which asks native code for a string by
 * (operation, index). Purchase progress lives in static fields and is persisted to encrypted
 * preferences by save and saveLastItem, then restored by load and isPending. handleOperations is
 * synchronized, so background operations on the shared statics run one at a time.
 */
package com.solsatra.android.ANMP.GloftSVHM.iab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNIActivity;
import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSVHM.R;
import com.solsatra.android.ANMP.GloftSVHM.billing.common.StringEncrypter;

import java.net.HttpURLConnection;
import java.net.URL;

public class InAppBilling
{
  private static int shortTimeoutMs = 60000;
  /**
   * Stored in place of a clock time when save records the pending state, so the pending record
   * keeps a fixed 1800000 rather than a moment in time.
   */
  private static int pendingTimeoutMs = 1800000;
  static BillingHandler billingHandler;
  private static ServerInfo serverInfo;
  private static int cachedState = -1;
  private static int stateFlag;
  /**
   * State codes compared in save: 1 marks a purchase still waiting, 2 one that is finished; 3 and
   * 4 are also treated as finished there.
   */
  private static int statePending = 1;
  private static int stateDone = 2;
  static int lastOperation;
  /**
   * Last state written by save or read back by load; handleOperations resumes a pending purchase
   * according to its value (1, 2, 3, 4 or 5).
   */
  static int billingState = 0;
  static String currentItemId = null;
  static String currentOrderId = null;
  static String developerPayload = null;
  static String dataSignature = null;
  static String extraInfo = null;
  static String secondaryPayload = null;
  static String pendingNotification = null;
  static boolean hasItems = false;
  static boolean initialized = false;
  static boolean purchaseVerified = false;
  /**
   * -1 until billing support has been checked; operation 0 sets 0 when supported and 2 when not,
   * and init skips InitTask once it is no longer -1.
   */
  public static int googleAvailability = -1;

  public static int GetState()
  {
    // Reads the IAB_K preference as an int with default 0, which is the value clear writes.
    return SUtils.getPreferenceInt(StringEncrypter.getString(R.string.IAB_K), 0, StringEncrypter.getString(R.string.IAB_B));
  }

  static boolean IsInternetAvaliable()
  {
    // Any failure to connect within the 3000 ms connect timeout, including no network, lands in
    // the catch and gives false.
    try
    {
      URL url = new URL("http://www.google.com");
      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      connection.setConnectTimeout(3000);
      connection.connect();
      return true;
    }
    catch (Exception ignored)
    {
    }
    return false;
  }

  /**
   * Fetches a string from native code: the request carries the operation under "O" and the index
   * under "I", and the answer is read from "R". A null response Bundle, or one without "R", yields
   * null.
   */
  public static String sendRequest(int operation, int index)
  {
    Bundle request = new Bundle();
    request.putInt("O", operation);
    request.putInt("I", index);
    Bundle response = nativeSendData(request);
    String result = null;
    if (response != null)
      result = response.getString("R");
    return result;
  }

  /**
   * Returns false only when the purchase is not verified and either no ServerInfo exists or no
   * items were found; any exception while building the encrypter or reading the preference also
   * gives false. The encrypter, preference value and order id are fetched and then discarded.
   */
  static boolean canHandlePurchase()
  {
    try
    {
      new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_O));
      SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_D), StringEncrypter.getString(R.string.IAB_B));
      String orderId = currentOrderId;
      if (orderId != null)
        orderId.length();
      if ((!purchaseVerified) && ((serverInfo == null) || (!hasItems)))
        return false;
      return true;
    }
    catch (Exception ignored)
    {
    }
    return false;
  }

  /**
   * Resets the persisted purchase record: the pending record goes to IAB_R, item, order and
   * payload go to IAB_AP, the signature slot to "true", the IAB_K state to int 0, and the IAB_I
   * and IAB_N flags to "false".
   */
  static void clear()
  {
    Boolean falseValue = new Boolean(false);
    Boolean trueValue = new Boolean(true);
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_D), SUtils.getContext().getString(R.string.IAB_R), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_E), SUtils.getContext().getString(R.string.IAB_AP), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_F), SUtils.getContext().getString(R.string.IAB_AP), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_G), SUtils.getContext().getString(R.string.IAB_AP), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_H), trueValue.toString(), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_K), 0, StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_I), falseValue.toString(), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_N), falseValue.toString(), StringEncrypter.getString(R.string.IAB_B));
  }

  /**
   * Entry point for native requests: returns the same Bundle, filled in by getDataAid where the
   * operation is a lookup.
   */
  public static Bundle getData(Bundle bundle)
  {
    // For any operation outside 3–9 and 14–17, payload and signature are copied from the bundle,
    // plus the order id for 2, the item id for 1 and the secondary payload for 10.
    int operation = bundle.getInt(sendRequest(0, 34));
    if ((operation != 3) && (operation != 4) && (operation != 5) && (operation != 6) && (operation != 7) && (operation != 8) && (operation != 9) && (operation != 14) && (operation != 15) && (operation != 16) && (operation != 17))
    {
      developerPayload = bundle.getString(sendRequest(0, 40));
      dataSignature = bundle.getString(sendRequest(0, 42));
      if (operation == 2)
        currentOrderId = bundle.getString(sendRequest(0, 38));
      if (operation == 1)
        currentItemId = bundle.getString(sendRequest(0, 39));
      if (operation == 10)
        secondaryPayload = bundle.getString(sendRequest(0, 41));
    }
    // These operations are handled on a background thread.
    if ((operation != 1) && (operation != 2) && (operation != 0) && (operation != 3) && (operation != 17) && (operation != 10))
      return getDataAid(operation, bundle);
    // Operations 0, 1, 2, 3, 10 and 17 reach here; getDataAid adds nothing for them, so the caller
    // gets its Bundle back at once while the work continues on the thread.
    new Thread(new OperationTask(operation)).start();
    return getDataAid(operation, bundle);
  }

  /**
   * Answers read-only lookups in place; each result goes into the bundle as a byte array under the
   * key from sendRequest(0, 35). Operations 5–8 look up against currentItemId and skip the write
   * when the index is negative or the field is null.
   */
  private static Bundle getDataAid(int operation, Bundle bundle)
  {
    if (operation == 4)
    {
      // Operation 4 reports the last stored item's attribute, defaulting to IAB_AP when no item is
      // stored or ServerInfo does not know it, along with the last stored state.
      String lastItem = getLastItem();
      String value = SUtils.getContext().getString(R.string.IAB_AP);
      if (lastItem != null)
      {
        PurchaseItem item = serverInfo.getItem(lastItem);
        if (item != null)
          value = item.getAttribute(sendRequest(0, 47));
      }
      bundle.putByteArray(sendRequest(0, 35), value != null ? value.getBytes() : null);
      bundle.putInt(sendRequest(0, 37), getLastState());
      return bundle;
    }
    if (operation == 5)
    {
      int index = bundle.getInt(sendRequest(0, 36));
      if (index >= 0)
      {
        byte[] data = serverInfo.getItemData(currentItemId, index);
        bundle.putByteArray(sendRequest(0, 35), data);
      }
    }
    else if (operation == 6)
    {
      int index = bundle.getInt(sendRequest(0, 36));
      if (index >= 0)
      {
        byte[] data = serverInfo.getItemExtraData(currentItemId, index);
        bundle.putByteArray(sendRequest(0, 35), data);
      }
    }
    else if (operation == 7)
    {
      String field = bundle.getString(sendRequest(0, 47));
      int index = bundle.getInt(sendRequest(0, 36));
      if ((field != null) && (index >= 0))
      {
        byte[] data = serverInfo.getItemField(currentItemId, field, index);
        bundle.putByteArray(sendRequest(0, 35), data);
      }
    }
    else if (operation == 8)
    {
      String field = bundle.getString(sendRequest(0, 47));
      int index = bundle.getInt(sendRequest(0, 36));
      if ((field != null) && (index >= 0))
      {
        byte[] data = serverInfo.getItemExtraField(currentItemId, field, index);
        bundle.putByteArray(sendRequest(0, 35), data);
      }
    }
    else if (operation == 9)
    {
      String field = bundle.getString(sendRequest(0, 47));
      if (field != null)
      {
        byte[] data = null;
        // Operation 9 chooses among three data blocks by field name; an unmatched name still
        // writes a null array.
        if (field.equals(sendRequest(0, 83)))
          data = serverInfo.getPrimaryData();
        else if (field.equals(sendRequest(0, 84)))
          data = serverInfo.getSecondaryData();
        else if (field.equals(sendRequest(0, 85)))
          data = serverInfo.getTertiaryData();
        bundle.putByteArray(sendRequest(0, 35), data);
      }
    }
    else if (operation == 14)
    {
      String key = bundle.getString(sendRequest(0, 62));
      if (key != null)
      {
        String value = serverInfo.getValue(key);
        byte[] data = null;
        // A missing value is stored as a null array, so the caller can tell "not found" from an
        // empty string.
        if (value != null)
          data = value.getBytes();
        bundle.putByteArray(sendRequest(0, 35), data);
      }
    }
    else if (operation == 15)
    {
      String field = bundle.getString(sendRequest(0, 47));
      String key = bundle.getString(sendRequest(0, 62));
      if ((field != null) && (key != null))
      {
        String value = serverInfo.getField(key, field);
        byte[] data = null;
        if (value != null)
          data = value.getBytes();
        bundle.putByteArray(sendRequest(0, 35), data);
      }
    }
    else if (operation == 16)
    {
      String field = bundle.getString(sendRequest(0, 47));
      String key = bundle.getString(sendRequest(0, 62));
      if ((field != null) && (key != null))
      {
        String value = serverInfo.getExtraField(key, field);
        byte[] data = null;
        if (value != null)
          data = value.getBytes();
        bundle.putByteArray(sendRequest(0, 35), data);
      }
    }
    return bundle;
  }

  private static void getGooglePurchaseInfo(Context context, String notificationId)
  {
    // Asks BillingService to fetch purchase details for one notification id, which is passed as an
    // intent extra.
    Intent intent = new Intent(sendRequest(0, 2));
    intent.setClass(context, BillingService.class);
    intent.putExtra(sendRequest(0, 7), notificationId);
    context.startService(intent);
  }

  /**
   * Decrypts the IAB_J record written by saveLastItem and returns its first field, the order id. A
   * missing or undecryptable record gives null.
   */
  static String getLastItem()
  {
    try
    {
      StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_Q));
      String stored = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_J), StringEncrypter.getString(R.string.IAB_B));
      String lastItem = encrypter.decrypt(stored).split(StringEncrypter.getString(R.string.IAB_C))[0];
      return lastItem;
    }
    catch (Exception ignored)
    {
    }
    return null;
  }

  /**
   * Returns the third field of the same IAB_J record as an int, for example 3 from a record ending
   * in the separator and "3"; any failure gives 0.
   */
  static int getLastState()
  {
    try
    {
      StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_Q));
      String stored = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_J), StringEncrypter.getString(R.string.IAB_B));
      int lastState = Integer.parseInt(encrypter.decrypt(stored).split(StringEncrypter.getString(R.string.IAB_C))[2]);
      return lastState;
    }
    catch (Exception ignored)
    {
    }
    return 0;
  }

  private static String getSDFolder()
  {
    return "/sdcard/Android/data/com.solsatra.android.ANMP.GloftSVHM/files";
  }

  /**
   * Counts every item when currentItemId is "", otherwise only the items under that id; 0 when no
   * ServerInfo exists yet.
   */
  public static int getTotalItems()
  {
    if (serverInfo == null)
      return 0;
    if (currentItemId.equals(""))
      return serverInfo.getTotalItemCount();
    return serverInfo.getItemCountIn(currentItemId);
  }

  /**
   * Runs the background work for one operation and records it in lastOperation. Operations 0–3, 10
   * and 17 return true, even when operation 1 or 2 hits an exception; any other code returns
   * false.
   */
  static synchronized boolean handleOperations(int operation)
  {
    lastOperation = operation;
    if (operation == 1)
    {
      try
      {
        int totalItems = getTotalItems();
        boolean found = false;
        for (int i = 0; (i < totalItems) && (!found); i++)
        {
          // Each pass reads field index 0 of currentItemId and stops as soon as its text contains
          // the marker string.
          byte[] data = serverInfo.getItemField(currentItemId, sendRequest(0, 48), 0);
          String text = null;
          if (data != null)
            text = new String(data);
          if ((text != null) && (text.indexOf(sendRequest(0, 49)) != -1))
            found = true;
        }
        // The whole condition holds only when totalItems is 0, so the catalogue is refreshed only
        // when no items are known; hasItems becomes true if the refresh finds any.
        if (((totalItems == 0) || (found)) && (totalItems == 0))
        {
          serverInfo.refresh();
          totalItems = getTotalItems();
          if (totalItems > 0)
            hasItems = true;
        }
        Bundle bundle = new Bundle();
        // Builds the reply with operation 4, the current ids, signature and payload as byte
        // arrays, and the values 1 and 0.
        bundle.putInt(sendRequest(0, 34), 4);
        bundle.putByteArray(sendRequest(0, 38), currentOrderId != null ? currentOrderId.getBytes() : null);
        bundle.putByteArray(sendRequest(0, 39), currentItemId != null ? currentItemId.getBytes() : null);
        bundle.putByteArray(sendRequest(0, 42), dataSignature != null ? dataSignature.getBytes() : null);
        bundle.putByteArray(sendRequest(0, 40), developerPayload != null ? developerPayload.getBytes() : null);
        bundle.putInt(sendRequest(0, 36), 1);
        bundle.putInt(sendRequest(0, 35), 0);
        try
        {
          // Delivers the reply to a static method found by reflection from native-supplied names;
          // any failure there is ignored so the rest of the operation still runs.
          Class.forName(sendRequest(5, 105)).getMethod(sendRequest(0, 115), Bundle.class).invoke(null, bundle);
        }
        catch (Exception ignored)
        {
        }
        // A notification held back in pendingNotification is sent to BillingService once, then
        // cleared.
        if (pendingNotification != null)
        {
          getGooglePurchaseInfo(SUtils.getContext(), pendingNotification);
          pendingNotification = null;
        }
        if (!isPending())
          return true;
        // A pending purchase is restored from preferences and, when items exist, resumed: state 4
        // continues through the handler, while state 1 starts another wait thread.
        load();
        if (totalItems > 0)
        {
          if (billingState == 4)
            billingHandler.continuePending();
          else if (billingState == 1)
            waitForGoogleThread();
        }
        return true;
      }
      catch (Exception ignored)
      {
      }
    }
    else if (operation == 2)
    {
      try
      {
        // The handler is created on first use, so operation 2 works even if operation 0 never ran.
        if (billingHandler == null)
          billingHandler = new GMPHelper(serverInfo);
        if (isPending())
        {
          load();
          // A purchase left pending in state 1, 2, 3 or 5 is re-requested with request 3 instead
          // of starting a new one.
          if ((billingState == 1) || (billingState == 2) || (billingState == 5) || (billingState == 3))
            billingHandler.startRequest(3, currentOrderId);
          return true;
        }
        serverInfo.select(currentOrderId);
        // When billing is supported and the selected item's type matches, a direct purchase is
        // tried first; success marks it verified, failure falls back to request 1.
        if ((googleAvailability == 0) && (serverInfo.getType().equals(sendRequest(0, 86))))
        {
          if (billingHandler.purchase(currentOrderId))
            purchaseVerified = true;
          else
            billingHandler.startRequest(1, currentOrderId);
        }
        else if ((googleAvailability != 1) && (serverInfo.getType().equals(sendRequest(0, 86))))
        {
          // With availability 2 the same item type still gets request 1; with -1 nothing is sent.
          // Availability 1 or any other type goes to request 2.
          if (googleAvailability == 2)
            billingHandler.startRequest(1, currentOrderId);
        }
        else
        {
          billingHandler.startRequest(2, currentOrderId);
        }
        return true;
      }
      catch (Exception ignored)
      {
      }
    }
    else
    {
      if (operation == 0)
      {
        try
        {
          if (billingHandler == null)
            billingHandler = new GMPHelper(serverInfo);
          // Availability is set to 0 before the check, so an exception from isBillingSupported
          // leaves it at 0, while an exception from the constructor leaves the earlier value.
          googleAvailability = 0;
          if (!billingHandler.isBillingSupported())
            googleAvailability = 2;
          return true;
        }
        catch (Exception ignored)
        {
          return true;
        }
      }
      if (operation == 3)
      {
        // Cancels or re-queries through request 3 and clears the verified flag, so
        // canHandlePurchase depends on the catalogue again.
        billingHandler.startRequest(3, currentOrderId);
        purchaseVerified = false;
        return true;
      }
      if (operation == 10)
      {
        billingHandler.confirm(secondaryPayload);
        return true;
      }
      if (operation == 17)
      {
        billingHandler.restoreTransactions();
        return true;
      }
      return false;
    }
    return true;
  }

  /**
   * Sets the context and initializes native code on every call; ServerInfo is created only once,
   * and InitTask runs on the UI thread only while availability is still -1.
   */
  public static void init(Context context)
  {
    SUtils.setContext(context);
    nativeInit(context);
    initialized = true;
    if (serverInfo == null)
      serverInfo = new ServerInfo();
    if (googleAvailability != -1)
      return;
    GL2JNIActivity.getActivityContext().runOnUiThread(new InitTask());
  }

  static boolean isGoogleResponse()
  {
    String stored = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_N), StringEncrypter.getString(R.string.IAB_B));
    boolean result = false;
    try
    {
      // The Boolean string constructor gives true only for "true" in any letter case, so a missing
      // preference or other text reads as false.
      result = new Boolean(stored).booleanValue();
    }
    catch (Exception ignored)
    {
    }
    return result;
  }

  /**
   * True only when the IAB_D record decrypts and its first field is "true", which is how save
   * writes it. Any failure gives false.
   */
  static boolean isPending()
  {
    try
    {
      String[] parts = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_Q)).decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_D), StringEncrypter.getString(R.string.IAB_B))).split(StringEncrypter.getString(R.string.IAB_C));
      return new Boolean(parts[0]).booleanValue();
    }
    catch (Exception ignored)
    {
    }
    return false;
  }

  /**
   * Restores purchase state: an encrypted IAB_D record takes the first branch, and an absent or
   * empty one falls back to plain preferences guarded by the IAB_AJ flag. Both branches end by
   * selecting currentOrderId in ServerInfo.
   */
  static void load()
  {
    StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_P));
    String stored = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_D), StringEncrypter.getString(R.string.IAB_B));
    if ((stored != null) && ((stored == null) || (stored.length() != 0)))
    {
      Boolean pending;
      try
      {
        String[] parts = encrypter.decrypt(stored).split(StringEncrypter.getString(R.string.IAB_C));
        // A record that fails to decrypt or split counts as not pending, so the stored fields are
        // left alone.
        pending = new Boolean(parts[0]);
      }
      catch (Exception e)
      {
        pending = new Boolean(false);
      }
      if (pending.booleanValue())
      {
        currentItemId = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_E), StringEncrypter.getString(R.string.IAB_B)));
        currentOrderId = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_F), StringEncrypter.getString(R.string.IAB_B)));
        developerPayload = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_G), StringEncrypter.getString(R.string.IAB_B)));
        dataSignature = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_H), StringEncrypter.getString(R.string.IAB_B)));
        // The state is parsed from decrypted text; a non-numeric value throws
        // NumberFormatException out of load to its caller.
        billingState = Integer.parseInt(encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_K), StringEncrypter.getString(R.string.IAB_B))));
        extraInfo = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_M), StringEncrypter.getString(R.string.IAB_B)));
        secondaryPayload = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_T), StringEncrypter.getString(R.string.IAB_B)));
        serverInfo.select(currentOrderId);
      }
    }
    else if (Boolean.valueOf(SUtils.getPreferenceBoolean(StringEncrypter.getString(R.string.IAB_AJ), new Boolean(false).booleanValue(), StringEncrypter.getString(R.string.IAB_B))).booleanValue())
    {
      // Values stored without encryption.
      currentItemId = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_AK), StringEncrypter.getString(R.string.IAB_B));
      currentOrderId = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_AL), StringEncrypter.getString(R.string.IAB_B));
      developerPayload = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_AM), StringEncrypter.getString(R.string.IAB_B));
      dataSignature = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_AN), StringEncrypter.getString(R.string.IAB_B));
      billingState = SUtils.getPreferenceInt(StringEncrypter.getString(R.string.IAB_AO), 0, StringEncrypter.getString(R.string.IAB_B));
      // Missing plain values default to empty strings, and an empty or missing payload becomes
      // "0", so later code never sees null ids here.
      if (currentItemId == null)
        currentItemId = "";
      if (currentOrderId == null)
        currentOrderId = "";
      if ((developerPayload == null) || (developerPayload.length() == 0))
        developerPayload = "0";
      if (dataSignature == null)
        dataSignature = "";
      serverInfo.select(currentOrderId);
    }
  }

  public static native void nativeInit(Context context);

  public static native Bundle nativeSendData(Bundle request);

  public static native void nativeSetContext(Context context);

  public static native void nativeSetIABObject(InAppBilling billing);

  /**
   * Persists the current purchase under an encrypted record whose first field is "true", so
   * isPending reports true. Each null field is stored as IAB_AP, and the state is stored as its
   * number followed by IAB_AP.
   */
  static void save(int state)
  {
    StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_O));
    String[] flags = new String[3];
    flags[0] = new Boolean(true).toString();
    flags[1] = new Boolean(false).toString();
    // Only pendingRecord is stored; the other records are built and discarded.
    String unusedFirst = flags[1] + StringEncrypter.getString(R.string.IAB_C) + encrypter.nextToken() + StringEncrypter.getString(R.string.IAB_C) + flags[0];
    flags[2] = new Boolean(false).toString();
    String unusedSecond = flags[2] + StringEncrypter.getString(R.string.IAB_C) + encrypter.nextToken() + StringEncrypter.getString(R.string.IAB_C) + flags[1];
    // Yields "true", then "false", then "false", joined by the IAB_C separator.
    String pendingRecord = flags[0] + StringEncrypter.getString(R.string.IAB_C) + flags[2] + StringEncrypter.getString(R.string.IAB_C) + flags[1];
    String unusedThird = flags[0] + StringEncrypter.getString(R.string.IAB_C) + encrypter.nextToken() + StringEncrypter.getString(R.string.IAB_C) + flags[0];
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_D), encrypter.encrypt(pendingRecord), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_E), encrypter.encrypt(currentItemId != null ? currentItemId : SUtils.getContext().getString(R.string.IAB_AP)), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_F), encrypter.encrypt(currentOrderId != null ? currentOrderId : SUtils.getContext().getString(R.string.IAB_AP)), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_G), encrypter.encrypt(developerPayload != null ? developerPayload : SUtils.getContext().getString(R.string.IAB_AP)), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_H), encrypter.encrypt(dataSignature != null ? dataSignature : SUtils.getContext().getString(R.string.IAB_AP)), StringEncrypter.getString(R.string.IAB_B));
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_K), encrypter.encrypt(state + SUtils.getContext().getString(R.string.IAB_AP)), StringEncrypter.getString(R.string.IAB_B));
    long timestamp = 0L;
    // State 1 stores the fixed pending timeout; states 2, 3 and 4 store the current clock time;
    // any other state stores 0.
    if (state == statePending)
      timestamp = pendingTimeoutMs;
    else if ((state == stateDone) || (state == 4) || (state == 3))
      timestamp = System.currentTimeMillis();
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_L), timestamp + SUtils.getContext().getString(R.string.IAB_AP), StringEncrypter.getString(R.string.IAB_B));
    if (state == statePending)
    {
      // Entering the pending state clears the extra info and secondary payload, marks IAB_N with
      // IAB_R, and starts a wait thread; other states mark IAB_N with IAB_S and store both values.
      SUtils.setPreference(StringEncrypter.getString(R.string.IAB_M), encrypter.encrypt(SUtils.getContext().getString(R.string.IAB_AP)), StringEncrypter.getString(R.string.IAB_B));
      SUtils.setPreference(StringEncrypter.getString(R.string.IAB_T), encrypter.encrypt(SUtils.getContext().getString(R.string.IAB_AP)), StringEncrypter.getString(R.string.IAB_B));
      SUtils.setPreference(StringEncrypter.getString(R.string.IAB_N), StringEncrypter.getString(R.string.IAB_R), StringEncrypter.getString(R.string.IAB_B));
      waitForGoogleThread();
    }
    else
    {
      SUtils.setPreference(StringEncrypter.getString(R.string.IAB_N), StringEncrypter.getString(R.string.IAB_S), StringEncrypter.getString(R.string.IAB_B));
      SUtils.setPreference(StringEncrypter.getString(R.string.IAB_M), encrypter.encrypt(extraInfo != null ? extraInfo : SUtils.getContext().getString(R.string.IAB_AP)), StringEncrypter.getString(R.string.IAB_B));
      SUtils.setPreference(StringEncrypter.getString(R.string.IAB_T), encrypter.encrypt(secondaryPayload != null ? secondaryPayload : SUtils.getContext().getString(R.string.IAB_AP)), StringEncrypter.getString(R.string.IAB_B));
    }
    // Updated last, so the in-memory state changes only after every preference has been written.
    billingState = state;
  }

  /**
   * Stores the order id, "false" and lastState, joined by the separator, as the IAB_J record that
   * getLastItem and getLastState read back by position 0 and 2.
   */
  static void saveLastItem(int lastState)
  {
    StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_Q));
    String[] flags = new String[3];
    flags[0] = new Boolean(true).toString();
    flags[1] = new Boolean(false).toString();
    // Only itemRecord is stored; the other records are built and discarded.
    String unusedFirst = flags[1] + StringEncrypter.getString(R.string.IAB_C) + encrypter.nextToken() + StringEncrypter.getString(R.string.IAB_C) + flags[0];
    flags[2] = new Boolean(false).toString();
    String unusedSecond = flags[2] + StringEncrypter.getString(R.string.IAB_C) + encrypter.nextToken() + StringEncrypter.getString(R.string.IAB_C) + flags[1];
    String itemRecord = currentOrderId + StringEncrypter.getString(R.string.IAB_C) + flags[2] + StringEncrypter.getString(R.string.IAB_C) + lastState;
    String unusedThird = flags[0] + StringEncrypter.getString(R.string.IAB_C) + encrypter.nextToken() + StringEncrypter.getString(R.string.IAB_C) + flags[0];
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_J), encrypter.encrypt(itemRecord), StringEncrypter.getString(R.string.IAB_B));
  }

  static void saveNoGoogleReponse()
  {
    // Writes the same IAB_N marker that save uses for the pending state.
    SUtils.setPreference(StringEncrypter.getString(R.string.IAB_N), StringEncrypter.getString(R.string.IAB_R), StringEncrypter.getString(R.string.IAB_B));
  }

  /**
   * Each call starts a new thread, so repeated calls can run several wait tasks at once.
   */
  static void waitForGoogleThread()
  {
    new Thread(new GoogleWaitTask()).start();
  }
}
