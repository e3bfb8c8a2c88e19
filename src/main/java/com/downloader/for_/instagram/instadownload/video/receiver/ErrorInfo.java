package com.downloader.for_.instagram.instadownload.video.receiver;

/**
 * Error code and message that a DownloadException carries.
 */
public class ErrorInfo {

  /**
   * The code has no getter, so only the message is readable outside this package.
   */
  final int code;
  final String message;

  public ErrorInfo (int code, String message) {
    this.code = code;
    this.message = message;
  }

  public String getMessage () {
    return this.message;
  }
}
