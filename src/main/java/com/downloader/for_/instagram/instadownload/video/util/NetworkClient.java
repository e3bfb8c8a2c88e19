/*
 * Performs the app's HTTP work: a connectivity check, scraping a post page for its og:image and
 * og:video meta tags to get direct media URLs, and posting the package name to an ad service to
 * read back an AdConfig. fetchMedia and fetchAdConfig both read response bodies through
 * AppUtils.readStream, which closes the stream, and both disconnect their connections in finally.
 * Neither method throws: fetchMedia reports failure through DownloadResult's success flag and
 * error type, and fetchAdConfig returns an AdConfig holding whatever fields were set before the
 * failure.
 */
package com.downloader.for_.instagram.instadownload.video.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.downloader.for_.instagram.instadownload.video.config.AppConstants;
import com.downloader.for_.instagram.instadownload.video.model.AdConfig;
import com.downloader.for_.instagram.instadownload.video.model.DownloadResult;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class NetworkClient {
    /**
     * Reports only that the active network claims to be connected, not that any host can be
     * reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Success is set only when at least one meta tag is found. A page with neither tag, or a final
     * status other than 200, returns the result without this method setting an error type.
     */
    public DownloadResult fetchMedia(String url) {
        String ogImage = null;
        HttpURLConnection urlConnection = null;
        HttpURLConnection redirect = null;
        DownloadResult result = new DownloadResult();
        try {
            URL endpoint = new URL(url);
            String host = endpoint.getHost();
            if (host == null || host.indexOf(".") == -1) {
                throw new MalformedURLException("Host invalid");
            }

            urlConnection = (HttpURLConnection) endpoint.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            urlConnection.connect();

            int status = urlConnection.getResponseCode();
            boolean needRedirect = false;
            // Only 302, 301 and 303 count as redirects. Exactly one hop is followed, so a second
            // redirect from the new URL ends as a non-200 final status.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)
                    needRedirect = true;
            }
            // Follow a single redirect, passing on the cookie that came with it
            if (needRedirect) {
                String newUrl = urlConnection.getHeaderField("Location");
                String cookies = urlConnection.getHeaderField("Set-Cookie");
                redirect = (HttpURLConnection) new URL(newUrl).openConnection();
                redirect.setRequestProperty("Cookie", cookies);
            }

            // The redirect connection is never connected explicitly; getResponseCode opens it and
            // sends the request.
            if (HttpURLConnection.HTTP_OK == (redirect == null ? urlConnection.getResponseCode() : redirect.getResponseCode())) {
                String response = AppUtils.readStream(redirect == null ? urlConnection.getInputStream() : redirect.getInputStream());
                int index = response.indexOf("<meta property=\"og:image\" content=\"");
                if (-1 != index) {
                    // The value starts after the matched prefix, whose length
                    // AppConstants.ogImageTagLength must equal, and runs up to the next double
                    // quote; e.g. content="abc" yields abc.
                    ogImage = response.substring(index + AppConstants.ogImageTagLength, response.indexOf("\"", index + AppConstants.ogImageTagLength));
                    result.setImageUrl(ogImage);
                    result.setSuccess(true);
                }
                // This tag is checked independently of og:image, so one result can carry both an
                // image URL and a video URL.
                index = response.indexOf("<meta property=\"og:video\" content=\"");
                if (-1 != index) {
                    String ogVideo = response.substring(index + AppConstants.ogVideoTagLength, response.indexOf("\"", index + AppConstants.ogVideoTagLength));
                    result.setVideoUrl(ogVideo);
                    result.setSuccess(true);
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setErrorType(DownloadResult.ErrorType.INVALID_URL);
            Log.d("aaa", "error = " + e.getLocalizedMessage());
        } catch (IOException e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setErrorType(DownloadResult.ErrorType.CONNECT_FAIL);
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
            if (redirect != null) redirect.disconnect();
        }
        return result;
    }

    /**
     * Posts {"PackageID": packageName} as JSON and copies the reply's fields onto adConfig, where
     * an Active value of 1 becomes true. Any exception, including a missing key, stops the copying
     * at that field.
     */
    public AdConfig fetchAdConfig(String packageName) {
        AdConfig adConfig = new AdConfig();
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL("http://ads.adhost.example/api/app/v1/AppGetAdsTypeByPosition").openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestMethod("POST");
            JSONObject obj = new JSONObject();
            obj.put("PackageID", packageName);
            // The body must be written and flushed before getInputStream, because reading the
            // response is what sends the request.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(obj.toString());
            wr.flush();
            String response = AppUtils.readStream(conn.getInputStream());
            Log.d("aaaa", response);
            JSONObject rootObj = new JSONObject(response);
            adConfig.isActive = rootObj.getInt("Active") == 1;
            adConfig.currentCodeVersion = rootObj.getInt("CurrentCodeVersion");
            adConfig.welcomeMsg = rootObj.getString("WelcomeMsg");
            adConfig.newPackageId = rootObj.getString("NewPackageID");
            adConfig.banner = rootObj.getInt("Banner");
            adConfig.popup = rootObj.getInt("Popup");
            adConfig.nativeAd = rootObj.getInt("Native");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }

        return adConfig;
    }
}
