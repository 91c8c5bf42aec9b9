/*
 * Downloads the item list, parses every entry into a PurchaseItem, and answers lookups by item id
 * or by group and index, mostly as the bytes of JSON text. refresh builds the whole new list
 * before swapping it in under the object's lock, and every public reader takes the same lock, so a
 * reader sees either the old list or the new one. getType reads the item last chosen by select, so
 * select has to run first.
 */
package com.solsatra.android.ANMP.GloftSVHM.iab;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSVHM.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The item list that the game's item server gives (string item_server): a JSON object with the
 * server's "values", its three "data" blocks and its "items", each with "id", the group it is
 * "in", its billing "type", "fields" and "extra" fields. An item index counts within a group, and
 * the group "" holds every item. select keeps the item that a purchase is about.
 */
class ServerInfo
{
  /**
   * Kept in the order of the server's "items" array; index lookups count positions in this order.
   */
  private final List<PurchaseItem> items = new ArrayList<PurchaseItem>();
  private JSONObject values = new JSONObject();
  private JSONArray data = new JSONArray();
  /**
   * Set by select; it is null when the id matches no loaded item.
   */
  private PurchaseItem selected;

  /**
   * Without a connection, or with an answer that is not such a list, the old list stays.
   */
  void refresh()
  {
    if (!InAppBilling.IsInternetAvaliable())
      return;
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(SUtils.getContext().getString(R.string.item_server)).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      // With the "\\A" delimiter the Scanner returns the whole stream as one token. Any network or
      // parse failure throws into the catch below and leaves the current list as it is.
      JSONObject list = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
      JSONArray entries = list.getJSONArray("items");
      // Filled before any field changes, so an entry without "id" (getString throws) stops the
      // refresh with nothing replaced.
      List<PurchaseItem> loaded = new ArrayList<PurchaseItem>();
      for (int i = 0; i < entries.length(); i++)
        loaded.add(new PurchaseItem(entries.getJSONObject(i)));
      // values, data and items are replaced together under the lock, so no reader mixes parts of
      // two downloads.
      synchronized (this)
      {
        // A missing block becomes empty, so later optString lookups return null instead of
        // failing.
        this.values = list.has("values") ? list.getJSONObject("values") : new JSONObject();
        this.data = list.has("data") ? list.getJSONArray("data") : new JSONArray();
        this.items.clear();
        this.items.addAll(loaded);
      }
    }
    catch (Exception ignored)
    {
    }
  }

  synchronized void select(String id)
  {
    this.selected = getItem(id);
  }

  synchronized String getType()
  {
    return this.selected.type;
  }

  synchronized PurchaseItem getItem(String id)
  {
    for (PurchaseItem item : this.items)
      if (item.id.equals(id))
        return item;
    return null;
  }

  synchronized int getTotalItemCount()
  {
    return this.items.size();
  }

  /**
   * Matches the group exactly, so "" counts only items whose "in" is empty or missing (optString
   * gives ""). getItemIn treats "" as every item, so with groups a, a, "" this returns 1 for "",
   * while getItemIn("", 2) returns the third item.
   */
  synchronized int getItemCountIn(String group)
  {
    int count = 0;
    for (PurchaseItem item : this.items)
      if (item.group.equals(group))
        count++;
    return count;
  }

  /**
   * Called only from synchronized methods, which already hold the lock. index is compared, then
   * decremented, once per matching item. For groups a, b, a and getItemIn("a", 1), the first a
   * sees 1 and leaves 0, b is skipped, and the second a sees 0 and is returned. A negative or too
   * large index returns null.
   */
  private PurchaseItem getItemIn(String group, int index)
  {
    for (PurchaseItem item : this.items)
      if ((("".equals(group)) || (item.group.equals(group))) && (index-- == 0))
        return item;
    return null;
  }

  private static byte[] bytes(String text)
  {
    // Passes null through, so a field that is absent reaches the caller as null. getBytes uses the
    // platform's default charset.
    return text != null ? text.getBytes() : null;
  }

  synchronized byte[] getItemData(String group, int index)
  {
    PurchaseItem item = getItemIn(group, index);
    return item != null ? bytes(item.fields.toString()) : null;
  }

  synchronized byte[] getItemExtraData(String group, int index)
  {
    PurchaseItem item = getItemIn(group, index);
    return item != null ? bytes(item.extra.toString()) : null;
  }

  synchronized byte[] getItemField(String group, String field, int index)
  {
    PurchaseItem item = getItemIn(group, index);
    return item != null ? bytes(item.getAttribute(field)) : null;
  }

  synchronized byte[] getItemExtraField(String group, String field, int index)
  {
    PurchaseItem item = getItemIn(group, index);
    return item != null ? bytes(item.extra.optString(field, null)) : null;
  }

  synchronized byte[] getPrimaryData()
  {
    // Positions 0, 1 and 2 of the "data" array; optString gives null when the array is shorter or
    // the entry is null.
    return bytes(this.data.optString(0, null));
  }

  synchronized byte[] getSecondaryData()
  {
    return bytes(this.data.optString(1, null));
  }

  synchronized byte[] getTertiaryData()
  {
    return bytes(this.data.optString(2, null));
  }

  synchronized String getValue(String key)
  {
    return this.values.optString(key, null);
  }

  synchronized String getField(String id, String field)
  {
    PurchaseItem item = getItem(id);
    return item != null ? item.getAttribute(field) : null;
  }

  synchronized String getExtraField(String id, String field)
  {
    PurchaseItem item = getItem(id);
    return item != null ? item.extra.optString(field, null) : null;
  }
}
