/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: an event logged to a URL.
 */
package com.facebook.ads.internal.g;

import android.content.Context;

import java.util.Map;

public class l extends d {
  public l(Context context, String loggingUrl, double sessionTime, String sessionId,
      Map<String, String> data, String token, h cachedEvent) {
    super(token, sessionTime, sessionId, data);
  }
}
