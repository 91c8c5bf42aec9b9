/*
 * Drives InAppBilling the way native code does, through getData bundles whose keys come from
 * sendRequest(0, index). StoreBilling acts as the store and StubServer serves the item list. The
 * test checks availability after launch and with an unsupported store, then item lookups under
 * several operation codes. It then checks that a purchase is left pending and saved without
 * readable item or payload text, that load restores it, and that the follow-up store requests are
 * sent. Billing work is asynchronous, so waitFor idles the main looper and sleeps between checks.
 */
package com.solsatra.android.ANMP.GloftSVHM.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSVHM.R;
import com.solsatra.android.ANMP.GloftSVHM.billing.common.StringEncrypter;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.GameRunner;

import stubs.EngineLog;
import stubs.GameStart;
import stubs.StoreBilling;
import stubs.StubServer;

@RunWith(GameRunner.class)
public class InAppBillingTest {
  /**
   * Keys are looked up by index, so the test uses whatever names InAppBilling maps them to.
   */
  private static String key(int index) {
    return InAppBilling.sendRequest(0, index);
  }

  /** getData as native calls it: the operation, then pairs of key index and value. */
  private static Bundle call(int operation, Object... pairs) {
    Bundle bundle = new Bundle();
    // The operation number goes under the key at index 34.
    bundle.putInt(key(34), operation);
    // Pairs alternate between a key index and a value: an Integer value is put as an int, and
    // anything else is cast to String. An odd-length list or a non-Integer index throws.
    for (int i = 0; i < pairs.length; i += 2)
      if (pairs[i + 1] instanceof Integer)
        bundle.putInt(key((Integer) pairs[i]), (Integer) pairs[i + 1]);
      else
        bundle.putString(key((Integer) pairs[i]), (String) pairs[i + 1]);
    return InAppBilling.getData(bundle);
  }

  private static String data(Bundle bundle) {
    // Results come back as bytes under the key at index 35; this returns null when that key is
    // absent.
    byte[] data = bundle.getByteArray(key(35));
    return data != null ? new String(data) : null;
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Runs up to 1000 rounds of idle plus a 10 ms sleep, at least ten seconds, before the final
    // assert.
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void itemsLoadAndAPurchaseEndsUnpaidAndIsKept() throws Exception {
    // Resets static state that earlier tests may have left, before the store is installed.
    InAppBilling.googleAvailability = -1;
    InAppBilling.billingHandler = null;
    StoreBilling.install();
    GameStart.launch();
    assertTrue(EngineLog.calls().contains("InAppBilling.nativeSetIABObject()"));
    waitFor(() -> InAppBilling.googleAvailability == 0);
    // With support off, operation 0 drives availability to 2; turning support back on and
    // repeating returns it to 0.
    StoreBilling.supported = false;
    call(0);
    waitFor(() -> InAppBilling.googleAvailability == 2);
    StoreBilling.supported = true;
    call(0);
    waitFor(() -> InAppBilling.googleAvailability == 0);

    // Operation 1 loads the item list from the server, and three items are expected.
    call(1, 39, "", 40, "pay1", 42, "sig1");
    waitFor(() -> InAppBilling.getTotalItems() == 3);
    assertTrue(StubServer.requests().contains("GET http://items.example/iab/items.json"));
    // Operation 5 on item 1 returns that item as JSON, and operation 6 on item 0 returns its bonus
    // object.
    assertEquals("{\"name\":\"500 gems\",\"price\":\"3.99\"}", data(call(5, 36, 1)));
    assertEquals("{\"bonus\":\"10\"}", data(call(6, 36, 0)));
    // Operations 7 and 8 return one field of an item; 15 and 16 do the same by item id, and 16
    // gives "0" for coins_1000's bonus.
    assertEquals("1.99", data(call(7, 47, "price", 36, 2)));
    assertEquals("75", data(call(8, 47, "bonus", 36, 1)));
    assertEquals("offers", data(call(9, 47, key(84))));
    assertEquals("gems", data(call(14, 62, "currency")));
    assertEquals("500 gems", data(call(15, 62, "gems_500", 47, "name")));
    assertEquals("0", data(call(16, 62, "coins_1000", 47, "bonus")));
    // An index of -1, or a lookup with no field name, leaves the result key absent rather than
    // empty.
    assertFalse(call(5, 36, -1).containsKey(key(35)));
    assertFalse(call(7, 36, 0).containsKey(key(35)));

    // Buying gems_100 sends store requests 2 and 3 and settles in billingState 3, which isPending
    // reports as pending.
    call(2, 38, "gems_100", 40, "pay2", 42, "sig2");
    waitFor(() -> InAppBilling.billingState == 3);
    assertTrue(StoreBilling.requests().containsAll(Arrays.asList("2 gems_100", "3 gems_100")));
    assertTrue(InAppBilling.isPending());
    assertEquals(3, call(4).getInt(key(37)));
    // The saved record must not contain the item id or the payload as plain text.
    String stored = SUtils.getContext().getSharedPreferences(StringEncrypter.getString(R.string.IAB_B), 0).getAll().toString();
    assertFalse(stored, stored.contains("gems_100") || stored.contains("pay2"));
    // A fresh start restores the record.
    InAppBilling.currentItemId = InAppBilling.currentOrderId = InAppBilling.developerPayload = InAppBilling.dataSignature = null;
    InAppBilling.billingState = 0;
    InAppBilling.load();
    assertEquals(Arrays.asList("", "gems_100", "pay2", "sig2"), Arrays.asList(InAppBilling.currentItemId,
        InAppBilling.currentOrderId, InAppBilling.developerPayload, InAppBilling.dataSignature));
    assertEquals(3, InAppBilling.billingState);

    // Only requests made after this point count: operations 3, 10 and 17 must lead to store
    // requests 3, 4 and 5.
    int before = StoreBilling.requests().size();
    call(3);
    call(10, 41, "gems_100");
    call(17);
    List<String> handled = Arrays.asList("3 gems_100", "4 gems_100", "5");
    waitFor(() -> StoreBilling.requests().subList(before, StoreBilling.requests().size()).containsAll(handled));
  }
}
