/*
 * Forwards any broadcast it receives to an optional Callback without reading the intent, so the
 * filter it is registered with decides what counts as completion; a null callback makes it a
 * no-op.
 */
package com.downloader.for_.instagram.instadownload.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CompletionReceiver extends BroadcastReceiver {

  private final Callback callback;

  public CompletionReceiver (Callback cb) {
    super();
    this.callback = cb;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (this.callback != null)
      this.callback.onComplete();
  }


  public static interface Callback {
    void onComplete ();
  }
}
