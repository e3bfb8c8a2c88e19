/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: a time in seconds as JSON text.
 */
package com.facebook.ads.internal.util;

import java.util.Locale;

public class g {
  public static String a(double seconds) {
    return String.format(Locale.US, "%.3f", seconds);
  }
}
