/*
 * Holds the DownloadFragment passed to its constructor and does nothing else with it.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

class DownloadFragment$7 {
    final DownloadFragment fragment;

    DownloadFragment$7(DownloadFragment fragment) {
        this.fragment = fragment;
    }
}
