package com.solsatra.android.ANMP.GloftSVHM.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of the item server's list: its id, the group it is in, how it is billed, its fields and
 * its extra fields.
 */
class PurchaseItem
{
  final String id;
  final String group;
  final String type;
  final JSONObject fields;
  final JSONObject extra;

  PurchaseItem(JSONObject item) throws JSONException
  {
    this.id = item.getString("id");
    this.group = item.optString("in");
    this.type = item.optString("type");
    this.fields = item.has("fields") ? item.getJSONObject("fields") : new JSONObject();
    this.extra = item.has("extra") ? item.getJSONObject("extra") : new JSONObject();
  }

  /**
   * Null for a field the item does not have.
   */
  String getAttribute(String name)
  {
    return this.fields.optString(name, null);
  }
}
