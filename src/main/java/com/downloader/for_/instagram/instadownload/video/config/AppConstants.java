/*
 * Holds values computed once when the class loads: platform version flags, the external storage
 * path and the lengths of two meta tag prefixes.
 */
package com.downloader.for_.instagram.instadownload.video.config;

import android.os.Build;
import android.os.Environment;

public class AppConstants {
	public static final boolean hasHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static final boolean hasJellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	public static final boolean hasKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();

	/**
	 * Both prefixes are 35 characters, so a prefix's start index plus this length points at the
	 * first character of its content value.
	 */
	public static final int ogImageTagLength = "<meta property=\"og:image\" content=\"".length();
	public static final int ogVideoTagLength = "<meta property=\"og:video\" content=\"".length();
}
