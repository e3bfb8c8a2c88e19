/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: an event logged under a token; its type is its class name.
 */
package com.facebook.ads.internal.g;

import java.util.Map;

public abstract class d {
  public final String type = getClass().getSimpleName();
  public final double time = System.currentTimeMillis() / 1000.0;
  public final String token;
  public final double sessionTime;
  public final String sessionId;
  public final Map<String, String> data;

  protected d(String token, double sessionTime, String sessionId, Map<String, String> data) {
    this.token = token;
    this.sessionTime = sessionTime;
    this.sessionId = sessionId;
    this.data = data;
  }

  /** Whether the event is uploaded at once rather than with the next batch. */
  public boolean i() {
    return false;
  }
}
