/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls. Its settings are read from the "fb_ads" preferences.
 */
package com.facebook.ads.internal;

import android.content.Context;

public class i_2 {
  /** Whether debug data goes into the upload payload. */
  public static boolean e(Context context) {
    return context.getSharedPreferences("fb_ads", 0).getBoolean("debug", false);
  }

  /** How many events one upload takes, and how many stored events ask for an early upload. */
  public static int h(Context context) {
    return context.getSharedPreferences("fb_ads", 0).getInt("event_limit", 0);
  }
}
