/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: one kind of event.
 */
package com.facebook.ads.internal.g;

import android.content.Context;

import java.util.Map;

public class i extends d {
  public i(Context context, String token, double sessionTime, String sessionId,
      Map<String, String> data) {
    super(token, sessionTime, sessionId, data);
  }

  @Override
  public boolean i() {
    return true;
  }
}
