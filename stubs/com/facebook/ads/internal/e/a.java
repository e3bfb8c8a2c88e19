/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: the result of storing an event.
 */
package com.facebook.ads.internal.e;

public class a<T> {
  public void a(int error, String message) {
  }

  public void a(T result) {
  }
}
