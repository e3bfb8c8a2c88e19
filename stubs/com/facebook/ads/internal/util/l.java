/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: a listener that g only hands on.
 */
package com.facebook.ads.internal.util;

public interface l {
}
