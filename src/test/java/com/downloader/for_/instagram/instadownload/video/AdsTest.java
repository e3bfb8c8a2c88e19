/*
 * Checks how the ad configuration reaches the app, using a loopback HttpServer whose port each
 * test sets as http.proxyPort. The server's handler records the posted body, waits on a latch
 * until the test releases it, then answers with whatever JSON the test put in reply. One test
 * calls NetworkClient.fetchAdConfig directly. The others start MainActivity, add a placeholder
 * child to the native ad container and release the reply. They then check how many views the
 * container ends with, or whether the first link check shows the popup.
 */
package com.downloader.for_.instagram.instadownload.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.downloader.for_.instagram.instadownload.video.model.AdConfig;
import com.downloader.for_.instagram.instadownload.video.util.AppUtils;
import com.downloader.for_.instagram.instadownload.video.util.NetworkClient;
import com.google.android.gms.ads.NativeExpressAdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/** The ad configuration comes from a loopback server that Java's proxy settings lead to. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private HttpServer server;
    /**
     * These fields are written on the server's handler thread and read on the test thread, hence
     * volatile; replied turns true only after the response is written and closed.
     */
    private volatile String posted;
    private volatile String reply;
    private volatile boolean replied;
    /**
     * Holds every request until countDown is called, so a test can finish its setup before the
     * configuration arrives; with a count of one, the gate stays open once released.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * The previous http.proxyPort value, which setProperty returns and tearDown puts back.
     */
    private String proxyPort;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so tests do not clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/app/v1/AppGetAdsTypeByPosition", exchange -> {
            posted = AppUtils.readStream(exchange.getRequestBody());
            try {
                // Blocking here keeps the activity on its no-ads defaults until startWith has
                // added the placeholder view.
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // reply is read only after the gate opens, so a test may set it up to that moment.
            byte[] body = reply.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            replied = true;
        });
        server.start();
        proxyPort = System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.setProperty("http.proxyPort", proxyPort);
        server.stop(0);
    }

    private static String config(int active, int popup, int nativeAd) {
        return "{\"Active\":" + active + ",\"CurrentCodeVersion\":3,\"WelcomeMsg\":\"hi\","
                + "\"NewPackageID\":\"new.app\",\"Banner\":1,\"Popup\":" + popup + ",\"Native\":" + nativeAd + "}";
    }

    /** Starts the app and lets its ad configuration arrive once the screens are laid out. */
    private MainActivity startWith(String config) throws Exception {
        // reply is set before the start because onCreate's loadAdConfig sends the request at once.
        reply = config;
        MainActivity activity = TestHost.start().get();
        ((ViewGroup) activity.findViewById(R.id.native_ad_container)).addView(new View(activity));
        // Released only now, so the placeholder is in place before showAdForType runs, and the
        // child count afterwards tells whether it was removed, replaced or left.
        gate.countDown();
        // Waiting for replied alone is not enough: the AsyncTask must also finish doInBackground,
        // and only then is onPostExecute posted to the main looper, which the idle below runs.
        TestHost.waitFor(() -> replied
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private int adViews(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount();
    }

    /**
     * Nothing else opens the gate in this test, and fetchAdConfig runs on the test thread, so it
     * must be counted down first or the handler would stay parked.
     */
    @Test
    public void fetchAdConfigPostsThePackageAndFillsTheConfigOrKeepsTheDefaults() {
        gate.countDown();
        reply = config(1, 1, 2);
        AdConfig config = new NetworkClient().fetchAdConfig("some.app");
        assertEquals("{\"PackageID\":\"some.app\"}", posted);
        assertTrue(config.isActive);
        assertEquals(3, config.currentCodeVersion);
        assertEquals("hi", config.welcomeMsg);
        assertEquals("new.app", config.newPackageId);
        assertEquals(1, config.banner);
        assertEquals(1, config.popup);
        assertEquals(2, config.nativeAd);
    }

    @Test
    public void theStartHandsAFacebookNativeAdToTheDownloadScreen() throws Exception {
        // Native 2 with Active 1 maps to FACEBOOK in nativeAdType; the test expects the
        // placeholder removed, leaving 0 children.
        MainActivity activity = startWith(config(1, 0, 2));
        assertEquals("{\"PackageID\":\"" + activity.getPackageName() + "\"}", posted);
        assertEquals(0, adViews(activity));
    }

    @Test
    public void theStartShowsAnAdmobNativeAdThatTheListenerHearsUnfilled() throws Exception {
        // Native 1 maps to ADMOB: the placeholder is replaced by one NativeExpressAdView, and the
        // ad listener logs the no-fill error under the tag shown.
        ViewGroup container = startWith(config(1, 0, 1)).findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NativeExpressAdView);
        assertTrue(ShadowLog.getLogsForTag("assss").stream()
                .anyMatch(log -> log.msg.equals("Error: ERROR_CODE_NO_FILL :3")));
    }

    @Test
    public void anInactiveConfigDisablesTheNativeAd() throws Exception {
        // Active 0 gives DISABLE whatever Native says, and the placeholder stays as the one child.
        assertEquals(1, adViews(startWith(config(0, 1, 2))));
    }

    /**
     * A link that cannot be parsed still completes a check; the status text turning visible marks
     * its end.
     */
    private void checkALink(MainActivity activity) throws Exception {
        ((EditText) activity.findViewById(R.id.download_url_field)).setText("not a link");
        activity.findViewById(R.id.download_fetch_button).performClick();
        TestHost.waitFor(() -> activity.findViewById(R.id.download_status_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theFirstCheckShowsThePopupWhenItIsOn() throws Exception {
        // Popup 1 with Active 1: no popup before any check, then the first check shows it.
        MainActivity activity = startWith(config(1, 1, 0));
        assertFalse(activity.isAdShown());
        checkALink(activity);
        assertTrue(activity.isAdShown());
    }

    @Test
    public void noPopupWhenItIsOff() throws Exception {
        MainActivity activity = startWith(config(1, 0, 0));
        checkALink(activity);
        assertFalse(activity.isAdShown());
    }
}
