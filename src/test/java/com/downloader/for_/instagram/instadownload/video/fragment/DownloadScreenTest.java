/*
 * Drives the Download screen inside a started MainActivity against TestHost's loopback server,
 * which serves a PNG and small pages whose og:image and og:video meta tags point at it. A check
 * means typing a link, pressing fetch and waiting for the dialog to close. The tests then read the
 * status text, button states, the image cache and the requests the DownloadManager shadow
 * received. The LegacyStorageRequest shadow lets requests target the app's own folders under
 * external storage. The Instagram package is made launchable only when a test asks for it.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

import static android.os.Looper.getMainLooper;
import static com.downloader.for_.instagram.instadownload.video.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.downloader.for_.instagram.instadownload.video.MainActivity;
import com.downloader.for_.instagram.instadownload.video.R;
import com.downloader.for_.instagram.instadownload.video.TestHost;
import com.downloader.for_.instagram.instadownload.video.util.AppUtils;
import com.downloader.for_.instagram.instadownload.video.views.NameDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Without this shadow, Robolectric accepts only standard folder names as destinations, and the
 * InstaDownload paths below would be refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.LegacyStorageRequest.class)
public class DownloadScreenTest {
    private static final String SAMPLE = "https://instagram.com/p/q-oYS8opWR";
    /**
     * The server reads this map on each request, so paths added after serve still answer; any path
     * missing from it returns 404.
     */
    private final Map<String, byte[]> bodies = new HashMap<>();
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server must run before the pages are built, since page embeds absolute URLs carrying
        // its port.
        server = TestHost.serve(bodies);
        bodies.put("/img.png", TestHost.png());
        // /p/image has an image only, /p/video adds a clip that is never served, /p/broken points
        // at an unserved image, and /p/plain has no meta tags.
        bodies.put("/p/image", page("/img.png", null));
        bodies.put("/p/video", page("/img.png", "/clip.mp4"));
        bodies.put("/p/broken", page("/missing.png", null));
        bodies.put("/p/plain", "<html></html>".getBytes());
        // TestHost.start destroys an inited image loader first, so each test's screen initialises
        // it anew.
        controller = TestHost.start();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return TestHost.url(server, path);
    }

    /**
     * Builds the meta tags the screen reads: og:image always, and og:video only when a video path
     * is given.
     */
    private byte[] page(String image, String video) {
        String html = "<meta property=\"og:image\" content=\"" + url(image) + "\" />";
        if (video != null) {
            html += "<meta property=\"og:video\" content=\"" + url(video) + "\" />";
        }
        return html.getBytes();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Fails first if the status is hidden, so a stale text cannot pass for a result.
     */
    private String status() {
        assertEquals(View.VISIBLE, view(R.id.download_status_text).getVisibility());
        return ((TextView) view(R.id.download_status_text)).getText().toString();
    }

    /**
     * The wait ends when the latest dialog is gone or closed; if the click shows no dialog at all,
     * it returns at once.
     */
    private void check(String link) throws Exception {
        ((EditText) view(R.id.download_url_field)).setText(link);
        view(R.id.download_fetch_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Registers a launcher activity in that package, which both the save and the open-Instagram
     * paths expect to find.
     */
    private void installInstagram() {
        TestHost.answer(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.instagram.android"), "com.instagram.android");
    }

    /**
     * Any text shows fetch and hides paste; clearing the field swaps them back.
     */
    @Test
    public void typingSwapsPasteForFetch() {
        EditText field = (EditText) view(R.id.download_url_field);
        field.setText("x");
        assertEquals(View.GONE, view(R.id.download_paste_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.download_fetch_button).getVisibility());
        field.setText("");
        assertEquals(View.VISIBLE, view(R.id.download_paste_button).getVisibility());
        assertEquals(View.GONE, view(R.id.download_fetch_button).getVisibility());
    }

    @Test
    public void pasteFillsTheSampleAndChecksItAndResumeTakesAnInstagramClip() {
        // With no active network, the check that paste starts ends in Connection Failed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Paste puts the sample link on the clipboard, fills the field with it and checks it.
        view(R.id.download_paste_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SAMPLE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(SAMPLE, ((EditText) view(R.id.download_url_field)).getText().toString());
        assertEquals("Connection Failed", status());

        // On resume the screen fills the field from the clipboard's new post link, replacing the
        // sample.
        AppUtils.copyToClipboard(app, "https://www.instagram.com/p/abc");
        controller.pause().resume();
        assertEquals("https://www.instagram.com/p/abc",
                ((EditText) view(R.id.download_url_field)).getText().toString());
    }

    @Test
    public void aCheckEnablesTheActionsAndCachesThePreview() throws Exception {
        // A page with only an image enables image and save but not video, and leaves the play icon
        // hidden.
        check(url("/p/image"));
        assertTrue(view(R.id.download_image_button).isEnabled());
        assertTrue(view(R.id.download_save_button).isEnabled());
        assertFalse(view(R.id.download_video_button).isEnabled());
        assertEquals(View.INVISIBLE, view(R.id.download_play_icon).getVisibility());
        assertNotNull(((ImageView) view(R.id.download_thumbnail)).getDrawable());
        // The preview lands in the disk cache under the name AppUtils.hashedFile derives from the
        // image URL, inside the cache's own folder.
        File cached = ImageLoader.getInstance().getDiskCache().get(url("/img.png"));
        assertEquals(AppUtils.hashedFile(cached.getParentFile(), url("/img.png")), cached);
        assertTrue(cached.exists());

        // A page with og:video enables the video button and shows the play icon.
        check(url("/p/video"));
        assertTrue(view(R.id.download_video_button).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.download_play_icon).getVisibility());
    }

    @Test
    public void checkErrorsShowInTheStatus() throws Exception {
        // Text that is no URL, a localhost host and a page without meta tags all report Invalid
        // URL.
        check("not a link");
        assertEquals("Invalid URL", status());
        check("http://localhost/p/image");
        assertEquals("Invalid URL", status());
        check(url("/p/plain"));
        assertEquals("Invalid URL", status());

        // The page parses but its image answers 404, so the status reads Load Image Failed and the
        // actions stay disabled.
        check(url("/p/broken"));
        assertEquals("Load Image Failed", status());
        assertFalse(view(R.id.download_image_button).isEnabled());
        assertFalse(view(R.id.download_save_button).isEnabled());

        // Binding port 0 and then closing the socket leaves a port number with no listener, so the
        // connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        check("http://127.0.0.1:" + closedPort + "/p/image");
        assertEquals("Connection Failed", status());
        // Even a served URL reports Connection Failed once no network is active.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        check(url("/p/image"));
        assertEquals("Connection Failed", status());
    }

    /**
     * Takes the dialog the button just opened; any other dialog type would fail the cast.
     */
    private NameDialog openNameDialog(int button) {
        view(button).performClick();
        return (NameDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void savingQueuesTheDownloadAndAddsAPendingRow() throws Exception {
        // A video page is checked so that both buttons are enabled for the two saves below.
        check(url("/p/video"));
        NameDialog dialog = openNameDialog(R.id.download_image_button);
        // The image dialog proposes the InstaDownload/Images folder under external storage.
        assertEquals("Set Image Name", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.folder_field)).getText().toString()
                .endsWith("/InstaDownload/Images"));
        ((EditText) dialog.findViewById(R.id.name_field)).setText("cat");
        // Confirming with cat queues one request for the image URL into Images/cat.jpg and
        // switches the pager to the Downloads tab.
        dialog.findViewById(R.id.confirm_button).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(url("/img.png"), request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/InstaDownload/Images/cat.jpg"));
        assertEquals(2, ((ViewPager) view(R.id.main_pager)).getCurrentItem());

        // The pending row is expected only after half a second of main looper time, so the clock
        // is advanced before the list is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView pending = (ListView) view(R.id.lv_fragment_downloads_pending);
        assertEquals(1, pending.getAdapter().getCount());
        assertEquals("cat.jpg", activity.getDownloadsFragment().pendingItems.get(0).getTitle());
        assertEquals(View.VISIBLE, view(R.id.lbTitle).getVisibility());
        // The list's height is set from its rows; one row gives a positive height, used as the
        // unit below.
        int oneRow = pending.getLayoutParams().height;
        assertTrue(oneRow > 0);

        // Confirming the video dialog unchanged uses the default name Inst-video: the request's
        // path has no extension, while the pending title shows Inst-video.mp4.
        dialog = openNameDialog(R.id.download_video_button);
        dialog.findViewById(R.id.confirm_button).performClick();
        request = shadowOf(downloads.getRequest(1));
        assertEquals(url("/clip.mp4"), request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/InstaDownload/Videos/Inst-video"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The new row sits at index 0, newest first; the list grows to two rows tall, and the
        // video row shows the play badge.
        assertEquals("Inst-video.mp4", activity.getDownloadsFragment().pendingItems.get(0).getTitle());
        assertEquals(2 * oneRow, pending.getLayoutParams().height);
        assertEquals(View.VISIBLE, pending.getAdapter().getView(0, null, pending)
                .findViewById(R.id.play_badge).getVisibility());

        // Cancel closes the dialog without queuing anything, so the count stays at 2.
        dialog = openNameDialog(R.id.download_image_button);
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, downloads.getRequestCount());
    }

    /**
     * MediaStore.insertImage decodes the file with ImageDecoder, which runs in native graphics
     * only, as on a device; the pom opens java.io for Robolectric's file descriptors.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveSharesThePreviewToInstagramOrOpensItsStorePage() throws Exception {
        // Without Instagram installed, save opens the store page for its package.
        check(url("/p/image"));
        view(R.id.download_save_button).performClick();
        assertEquals("market://details?id=com.instagram.android",
                shadowOf(app).getNextStartedActivity().getDataString());

        // Once installed, save sends the preview as an ACTION_SEND stream aimed at that package.
        installInstagram();
        view(R.id.download_save_button).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void openInstagramLaunchesItOrSaysItCannot() {
        // With no launchable Instagram, the click gives a toast; after installInstagram it starts
        // an activity in that package.
        view(R.id.download_open_instagram_button).performClick();
        assertEquals("Error! Can't open Instagram", ShadowToast.getTextOfLatestToast());
        installInstagram();
        view(R.id.download_open_instagram_button).performClick();
        assertEquals("com.instagram.android", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void destroyingTheScreenDeletesItsImageCache() throws Exception {
        check(url("/p/image"));
        // The cache folder exists once a check has cached a preview; destroying the activity is
        // expected to delete the whole folder.
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        assertTrue(dir.exists());
        controller.destroy();
        assertFalse(dir.exists());
        // An ad that fails once the screen is gone toasts nothing.
        new NativeAdToastListener(new DownloadFragment()).onAdFailedToLoad(3);
        assertNull(ShadowToast.getLatestToast());
    }
}
