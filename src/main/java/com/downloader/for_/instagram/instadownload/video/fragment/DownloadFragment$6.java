/*
 * Holds the DownloadFragment passed to its constructor and does nothing else with it.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

class DownloadFragment$6 {
    final DownloadFragment fragment;

    DownloadFragment$6(DownloadFragment fragment) {
        this.fragment = fragment;
    }
}
