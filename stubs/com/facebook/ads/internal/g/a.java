/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: an event for tracking URLs, logged under those URLs.
 */
package com.facebook.ads.internal.g;

public class a extends d {
  public a(String urls, double sessionTime, String sessionId,
      com.facebook.ads.internal.util.l listener) {
    super(urls, sessionTime, sessionId, null);
  }
}
