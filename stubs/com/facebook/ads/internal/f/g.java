/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: the session that every event is logged in.
 */
package com.facebook.ads.internal.f;

import java.util.UUID;

public class g {
  private static double sessionTime;
  private static String sessionId;

  /** Starts the session once. */
  public static synchronized void a() {
    if (sessionId == null) {
      sessionTime = System.currentTimeMillis() / 1000.0;
      sessionId = UUID.randomUUID().toString();
    }
  }

  public static double b() {
    return sessionTime;
  }

  public static String c() {
    return sessionId;
  }
}
