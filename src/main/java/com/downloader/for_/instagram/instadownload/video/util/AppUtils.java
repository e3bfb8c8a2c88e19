/*
 * Static helpers for the downloader's work on the device: queueing media downloads through the
 * system DownloadManager into per-type folders under external storage, listing those folders back
 * as DownloadItem entries sorted newest first, reading streams into strings, and moving text and
 * images between the clipboard, the Instagram app and the store. enqueueDownload and
 * listMediaFiles use the same /InstaDownload/Videos and /InstaDownload/Images paths, so files
 * queued by one are what the other lists. readStream is also how NetworkClient reads HTTP bodies.
 * The clipboard methods branch on AppConstants.hasHoneycomb to choose between the content
 * clipboard API and the older text-only one.
 */
package com.downloader.for_.instagram.instadownload.video.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.downloader.for_.instagram.instadownload.video.config.AppConstants;
import com.downloader.for_.instagram.instadownload.video.model.DownloadItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AppUtils {
    private static final char[] emptyCharsA = new char[] {};
    private static final char[] emptyCharsB = new char[] {};
    private static final char[] emptyCharsC = new char[] {};
    private static final char[] emptyCharsD = new char[] {};
    private static final char[] emptyCharsE = new char[] {};
    private static final char[] emptyCharsF = new char[] {};

    /**
     * Divides px by the density scale densityDpi/160 (DENSITY_DEFAULT) and truncates toward zero.
     * For example, 300 px at 480 dpi gives 300/3 = 100 dp, and 100 px at 240 dpi gives 66.67,
     * which is returned as 66.
     */
    public static int pxToDp(float px, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float dp = (px / (density / DisplayMetrics.DENSITY_DEFAULT));
        return (int) dp;
    }

    /**
     * Queues url with the system DownloadManager and returns the id that enqueue assigns, which
     * identifies this download in later DownloadManager queries. Videos keep fileName unchanged
     * while images get .jpg appended, so the caller must supply any video extension itself.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static long enqueueDownload(Context context, String url, String fileName,
                                       boolean isVideo) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request req = new DownloadManager.Request(downloadUri);
        // Wi-Fi or mobile data may carry the download, but roaming is disabled on the next line,
        // so a roaming connection is not used.
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        req.setAllowedOverRoaming(false);
        if (isVideo)
            req.setDestinationInExternalPublicDir("/InstaDownload/Videos", fileName + "");
        else
            req.setDestinationInExternalPublicDir("/InstaDownload/Images", fileName + ".jpg");

        // Media scanning makes the finished file visible to gallery apps, and this visibility
        // setting keeps the notification shown after completion; both are requested only when
        // hasHoneycomb is set.
        if (AppConstants.hasHoneycomb) {
            req.allowScanningByMediaScanner();
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        return downloadManager.enqueue(req);
    }

    /**
     * The file name is url.hashCode() in decimal, so equal URLs always map to the same file,
     * distinct URLs can share one, and a negative hash yields a name starting with '-'.
     */
    public static File hashedFile(File dir, String url) {
        return new File(dir, String.valueOf(url.hashCode()));
    }

    /**
     * Joins every line with its line terminator removed, so "a\nb" becomes "ab", decoding with the
     * platform default charset. On an IOException the text read so far is returned. Both the
     * reader and the given stream are closed here, so the caller must not use is afterwards.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        String content = "";
        try {
            while ((line = reader.readLine()) != null) {
                content += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return content;
    }

    public static String stringFromCharsA(boolean test) {
        if (test) {
            return "";
        }
        return new String(AppUtils.emptyCharsA);
    }

    /**
     * Returns null, not an empty list, when both folder listings are null. Otherwise videos are
     * collected before images, each marked by the boolean passed to DownloadItem, and the combined
     * list is then sorted newest first.
     */
    public static ArrayList<DownloadItem> listDownloads() {
        ArrayList<DownloadItem> results = null;
        File[] videoFiles = listMediaFiles(true);
        if (videoFiles != null) {
            results = new ArrayList<>();
            for (int i = 0; i < videoFiles.length; i++) {
                File file = videoFiles[i];
                if (file == null) {
                    continue;
                }
                DownloadItem info = new DownloadItem(file.lastModified(), file.getName(),
                        file.getPath(), true);
                results.add(info);
            }
        }

        File[] photoFiles = listMediaFiles(false);
        if (photoFiles != null) {
            // Created here as well for the case where the video listing was null but the image
            // listing was not.
            if (results == null) {
                results = new ArrayList<>();
            }
            for (int i = 0; i < photoFiles.length; i++) {
                File file = photoFiles[i];
                if (file == null) {
                    continue;
                }
                DownloadItem info = new DownloadItem(file.lastModified(), file.getName(),
                        file.getPath(), false);
                results.add(info);
            }
        }

        // Descending order because rhs is compared to lhs: a file modified at 2000 ms sorts ahead
        // of one modified at 1000 ms.
        if (results != null && results.size() > 1) {
            Collections.sort(results, new Comparator<DownloadItem>() {
                @Override
                public int compare(DownloadItem lhs, DownloadItem rhs) {
                    return rhs.getTimestamp().compareTo(lhs.getTimestamp());
                }
            });
        }
        return results;
    }

    /**
     * Resolves the same folder that enqueueDownload writes to and creates it if it is absent, so a
     * first call on a fresh folder yields an empty array rather than null.
     */
    public static File[] listMediaFiles(boolean isVideos) {
        File rootDir = null;
        if (isVideos)
            rootDir = new File(Environment.getExternalStorageDirectory(),
                    "/InstaDownload/Videos");
        else
            rootDir = new File(Environment.getExternalStorageDirectory(),
                    "/InstaDownload/Images");
        // mkdir creates only the last path component, so when InstaDownload itself is missing, the
        // Videos or Images folder is not created and listFiles returns null.
        if (rootDir != null && !rootDir.exists()) {
            rootDir.mkdir();
        }
        return rootDir.listFiles();
    }

    /**
     * Tries the market: scheme first and falls back to the web store page only when no activity
     * handles it; a failure of the fallback is not caught here.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    /**
     * Deletes children depth first because File.delete removes a directory only when it is empty.
     * For a plain file, listFiles returns null, so only the file itself is deleted. The results of
     * delete are ignored.
     */
    public static void deleteRecursively(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        dir.delete();
    }

    /**
     * True only on a non-emulator whose SIM or network country code is known and differs from
     * "vn". An emulator and an unknown country both give false.
     */
    public static boolean isOutsideVietnam(Context context) {
        boolean flag = false;
        if (!isEmulator()) {
            String countryCode = getCountryCode(context);
            String str = "vn";
            if (countryCode != null && !countryCode.equals(str)) {
                flag = true;
            }
        }
        return flag;
    }

    public static String stringFromCharsB(boolean test) {
        if (test) {
            return "";
        }
        return new String(AppUtils.emptyCharsB);
    }

    /**
     * Matches build properties typical of emulator images; any single condition is enough to
     * return true.
     */
    private static boolean isEmulator() {
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false both when the package has no launch intent and when starting it throws
     * ActivityNotFoundException, so callers get one signal for "not opened".
     */
    public static boolean openInstagram(Context context) {
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            if (i != null) {
                context.startActivity(i);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The text also serves as the clip's label. Any exception, such as a null service or a failed
     * cast, becomes a false result instead of propagating.
     */
    public static boolean copyToClipboard(Context context, String text) {
        try {
            if (AppConstants.hasHoneycomb) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(text, text);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for a null context, an absent clip, or a first item with no text. Only item 0
     * of the clip is read.
     */
    public static String getClipboardText(Context context) {
        String str = null;
        if (context != null) {
            if (AppConstants.hasHoneycomb) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        str = item.getText().toString();
                    }
                }
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence clipText = clipboard.getText();
                str = clipText != null ? clipText.toString() : null;
            }
        }

        return str;
    }

    public static String stringFromCharsC(boolean test) {
        if (test) {
            return "";
        }
        return new String(AppUtils.emptyCharsC);
    }

    /**
     * When the Instagram app has a launch intent, copies the image at filePath into the MediaStore
     * and sends the new entry's URI to that package as a JPEG share. Otherwise it opens the app's
     * store page. A FileNotFoundException from the copy ends the call without sharing.
     */
    public static void shareToInstagram(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage("com.instagram.android");

        if (launchIntent != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.instagram.android");

            try {
                // insertImage returns the new MediaStore entry's URI as a string, and that URI,
                // rather than the raw path, is what the receiving app gets.
                share.putExtra(
                        Intent.EXTRA_STREAM,
                        Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath,
                                "Posted by InstaDownload", "Share happy !")));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            share.setType("image/jpeg");
            context.startActivity(share);
        } else {
            Intent redirect = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets this intent start from a non-activity context; the share intent above
            // does not set it.
            redirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            redirect.setData(Uri.parse("market://details?id=com.instagram.android"));
            context.startActivity(redirect);
        }
    }

    /**
     * Prefers the SIM country and then the network country, lower-casing the result, e.g. "VN"
     * becomes "vn". The network value is not consulted on CDMA phones. Returns null when neither
     * source gives exactly two characters or when the lookup throws.
     */
    private static String getCountryCode(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = telephonyManager.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2) {
                return countryCode.toLowerCase(Locale.US);
            }

            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = telephonyManager.getNetworkCountryIso();
                if (countryCode != null && countryCode.length() == 2) {
                    return countryCode.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String stringFromCharsD(boolean test) {
        if (test) {
            return "";
        }
        return new String(AppUtils.emptyCharsD);
    }

    public static String stringFromCharsE(boolean test) {
        if (test) {
            return "";
        }
        return new String(AppUtils.emptyCharsE);
    }

    public static String stringFromCharsF(boolean test) {
        if (test) {
            return "";
        }
        return new String(AppUtils.emptyCharsF);
    }


}
