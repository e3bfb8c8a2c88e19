/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls; it does nothing.
 */
package com.facebook.ads.internal.d;

import android.content.Context;

public class a {
  public static a a(Context context) {
    return new a();
  }

  public void a() {
  }
}
