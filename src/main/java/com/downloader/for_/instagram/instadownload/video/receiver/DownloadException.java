/*
 * Wraps an ErrorInfo built from a code and message in a checked exception. Every constructor
 * reaches the last one, which takes the exception message from ErrorInfo.getMessage, keeps the
 * info for getInfo and accepts an optional cause.
 */
package com.downloader.for_.instagram.instadownload.video.receiver;

public class DownloadException extends Exception {

  ErrorInfo info;

  public DownloadException (int errorCode, String msg) {
    this (new ErrorInfo(errorCode, msg));
  }

  public DownloadException (int errorCode, String msg, Exception inner) {
    this (new ErrorInfo(errorCode, msg), inner);
  }

  public DownloadException (ErrorInfo info) {
    this(info, null);
  }

  public DownloadException (ErrorInfo err, Exception inner) {
    super(err.getMessage(), inner);
    this.info = err;
  }

  public ErrorInfo getInfo () {
    return this.info;
  }
}
