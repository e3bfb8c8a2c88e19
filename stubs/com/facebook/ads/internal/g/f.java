/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: the event logger.
 */
package com.facebook.ads.internal.g;

import java.util.Map;

public interface f {
  void a(String name, Map<String, String> parameters);

  void b(String name, Map<String, String> parameters);

  void c(String name, Map<String, String> parameters);

  void d(String name, Map<String, String> parameters);

  void e(String name, Map<String, String> parameters);
}
