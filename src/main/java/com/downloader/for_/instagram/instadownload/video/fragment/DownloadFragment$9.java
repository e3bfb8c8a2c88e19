/*
 * Declares one package-visible DownloadFragment field, with no constructor or methods of its own.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

class DownloadFragment$9 {
    DownloadFragment fragment;
}
