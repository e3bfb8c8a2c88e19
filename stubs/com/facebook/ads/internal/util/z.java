/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: pings a logging URL off the main thread.
 */
package com.facebook.ads.internal.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class z extends AsyncTask<String, Void, Void> {
  @Override
  protected Void doInBackground(String... urls) {
    for (String url : urls) {
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.getResponseCode();
        connection.disconnect();
      } catch (IOException e) {
        // a ping that fails is dropped
      }
    }
    return null;
  }
}
