/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: the kind of event whose failures are not logged.
 */
package com.facebook.ads.internal.g;

import java.util.Map;

public abstract class c extends d {
  protected c(String token, double sessionTime, String sessionId, Map<String, String> data) {
    super(token, sessionTime, sessionId, data);
  }
}
