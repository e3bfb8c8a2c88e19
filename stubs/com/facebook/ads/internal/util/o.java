/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: debug data, kept as a JSON array in the "fb_ads" preferences.
 */
package com.facebook.ads.internal.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

public class o {
  public static JSONArray a(Context context) {
    try {
      return new JSONArray(context.getSharedPreferences("fb_ads", 0).getString("debug_data", "[]"));
    } catch (JSONException e) {
      return null;
    }
  }

  public static void b(Context context) {
    context.getSharedPreferences("fb_ads", 0).edit().remove("debug_data").commit();
  }
}
