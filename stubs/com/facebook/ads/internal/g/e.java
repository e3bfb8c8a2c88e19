/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: the uploader. No ad server is rebuilt, so it sends nothing.
 */
package com.facebook.ads.internal.g;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class e {
  public interface a {
    JSONObject a();

    void a(String url);

    boolean a(JSONArray response);

    boolean c();

    void b();
  }

  public e(Context context, a callback) {
  }

  /** Uploads at once. */
  public void a() {
  }

  /** Schedules an upload. */
  public void b() {
  }
}
