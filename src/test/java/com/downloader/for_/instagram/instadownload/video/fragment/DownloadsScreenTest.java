/*
 * Drives the Downloads screen, the pager's third page, through Robolectric's DownloadManager
 * shadow. Tests queue downloads with AppUtils.enqueueDownload, set each shadow request's status
 * and add the matching DownloadItem to pendingItems by hand. Completions are
 * ACTION_DOWNLOAD_COMPLETE broadcasts, handled once the main looper runs. The value stored under
 * the rating preferences' show rating key decides whether a success prompts for a rating. Saved
 * files are real files created under InstaDownload on external storage.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.downloader.for_.instagram.instadownload.video.MainActivity;
import com.downloader.for_.instagram.instadownload.video.R;
import com.downloader.for_.instagram.instadownload.video.TestHost;
import com.downloader.for_.instagram.instadownload.video.model.DownloadItem;
import com.downloader.for_.instagram.instadownload.video.util.AppUtils;
import com.downloader.for_.instagram.instadownload.video.views.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.LegacyStorageRequest.class)
public class DownloadsScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same shadowed DownloadManager the app queues into, so the tests can read its requests
     * and give them statuses.
     */
    private final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    private MainActivity activity;
    private DownloadsFragment screen;

    /**
     * Runs before each test, so the first download a test queues gets id 1.
     */
    @Before
    public void setUp() {
        // A device numbers downloads from 1, Robolectric from 0, which the app takes for none.
        AppUtils.enqueueDownload(app, "http://127.0.0.1:1/none", "none", false);
    }

    /**
     * Returns the controller so a test can drive the lifecycle; screen is the pager's page 2.
     */
    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = TestHost.start();
        activity = controller.get();
        screen = activity.getDownloadsFragment();
        return controller;
    }

    /** Queues a download and adds its pending row, as the Download screen does. */
    private long pend(String name, boolean video, int status) {
        long id = AppUtils.enqueueDownload(app, "http://127.0.0.1:1/" + name, name, video);
        // The status is set on the shadow request, and the screen is expected to read it back for
        // this id.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        DownloadItem item = new DownloadItem(System.currentTimeMillis(), name, "http://127.0.0.1:1/" + name, video);
        item.setId(id);
        // Index 0 keeps the newest pending item first, the same order the Download screen
        // produces.
        screen.pendingItems.add(0, item);
        // No pending item has id 0, since setUp used it, so this removes nothing; the tests rely
        // on the call to make the screen refresh its pending list, header and height.
        screen.removeDownload(0L);
        return id;
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * Builds a fresh row from the adapter rather than reading an on-screen child, so clicks on it
     * reach the adapter's listeners.
     */
    private View row(int listId, int position) {
        return list(listId).getAdapter().getView(position, null, list(listId));
    }

    /**
     * Clicks the row's button and takes the alert dialog it opened.
     */
    private AlertDialog clickForDialog(View row, int button) {
        row.findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Dialog buttons post their clicks to the main looper. */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The broadcast reaches the screen's receiver only when the main looper runs, hence the idle.
     */
    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads 0 when nothing is stored; the tests see 1 after Rate now and 2 after Remind later or a
     * star rating.
     */
    private int storedRating() {
        return app.getSharedPreferences("rating", 0).getInt("show rating", 0);
    }

    @Test
    public void pendingRowsShowWithTheirHeaderAndAtMostThreeRowsTall() {
        start();
        // With no pending items, the header is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.divTitle).getVisibility());
        pend("a", false, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.divTitle).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lbTitle).getVisibility());
        // An image row carries no play badge.
        assertEquals(View.GONE, row(R.id.lv_fragment_downloads_pending, 0).findViewById(R.id.play_badge).getVisibility());
        int oneRow = list(R.id.lv_fragment_downloads_pending).getLayoutParams().height;
        pend("b", true, 0);
        pend("c", false, 0);
        pend("d", false, 0);
        // Four pending rows still make the list only three rows tall.
        assertEquals(3 * oneRow, list(R.id.lv_fragment_downloads_pending).getLayoutParams().height);
        // Rows run newest first (d, c, b, a), so index 2 is the video b, which shows the badge.
        assertEquals(View.VISIBLE, row(R.id.lv_fragment_downloads_pending, 2).findViewById(R.id.play_badge).getVisibility());
    }

    @Test
    public void cancelRemovesOnlyARunningDownloadOnOk() {
        start();
        // These get ids 1 and 2 after setUp's id 0; the running one, added last, is row 0.
        long idle = pend("idle", false, DownloadManager.STATUS_PAUSED);
        long running = pend("running", true, DownloadManager.STATUS_RUNNING);
        // The dialog names the kind of file: the running item is a video, so the message ends with
        // Video.
        AlertDialog dialog = clickForDialog(row(R.id.lv_fragment_downloads_pending, 0), R.id.remove_button);
        assertEquals("CANCEL DOWNLOAD", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("this Video?"));
        // The negative button leaves both rows.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, screen.pendingItems.size());

        // OK on the paused row removes nothing: it keeps both rows and all three requests, setUp's
        // included.
        press(clickForDialog(row(R.id.lv_fragment_downloads_pending, 1), R.id.remove_button),
                DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, screen.pendingItems.size());
        assertEquals(3, shadowOf(manager).getRequestCount());

        // OK on the running row drops it from the list and its request from the manager, leaving
        // the paused item.
        press(clickForDialog(row(R.id.lv_fragment_downloads_pending, 0), R.id.remove_button),
                DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, screen.pendingItems.size());
        assertEquals(idle, screen.pendingItems.get(0).getId());
        assertNull(shadowOf(manager).getRequest(running));
    }

    @Test
    public void completionToastsDropsThePendingRowAndRereadsSavedFiles() throws Exception {
        // A stored 2 keeps this test free of the rating prompt.
        app.getSharedPreferences("rating", 0).edit().putInt("show rating", 2).commit();
        start();
        long done = pend("done", false, DownloadManager.STATUS_SUCCESSFUL);
        long failed = pend("failed", false, DownloadManager.STATUS_FAILED);
        // The Images folder must already exist for createNewFile to succeed.
        File images = new File(Environment.getExternalStorageDirectory(), "InstaDownload/Images");
        assertTrue(new File(images, "done.jpg").createNewFile());

        // Success toasts at once; the pending row goes only after half a second, and the saved
        // list then holds done.jpg.
        complete(done);
        assertEquals("SUCCESSFULLY DOWNLOAD", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, screen.pendingItems.size());
        assertEquals(1, list(R.id.list_fragment_downloads).getAdapter().getCount());
        // With 2 stored, the pager stays on tab 0; with nothing stored, the next test sees it move
        // to tab 2.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());

        // A failed status toasts as canceled.
        complete(failed);
        assertEquals("CANCELED DOWNLOAD", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts first shows that the next toast comes from the unknown id 12345,
        // which is also reported as canceled.
        ShadowToast.reset();
        complete(12345);
        assertEquals("CANCELED DOWNLOAD", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // With both rows gone, the pending header hides again.
        assertTrue(screen.pendingItems.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.lbTitle).getVisibility());
    }

    @Test
    public void firstSuccessPromptsForARatingOncePerScreen() {
        start();
        // A first success with nothing stored moves the pager to tab 2.
        complete(pend("one", false, DownloadManager.STATUS_SUCCESSFUL));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
        // The rating dialog shows only after two seconds of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Rate now stores 1.
        dialog.findViewById(R.id.tv_rate_now).performClick();
        assertEquals(1, storedRating());

        complete(pend("two", false, DownloadManager.STATUS_SUCCESSFUL));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        // A second success on the same screen adds no dialog, so only one was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aScreenGoneWithinTheDelayPromptsForNoRating() {
        ActivityController<MainActivity> controller = start();
        complete(pend("one", false, DownloadManager.STATUS_SUCCESSFUL));
        // Destroying the activity within the delay means no dialog ever appears.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingDialogStoresTheAnswerAndOpensTheStoreForFourStars() {
        start();
        RatingDialog dialog = new RatingDialog(activity);
        dialog.show();
        // Remind later stores 2.
        dialog.findViewById(R.id.tv_remind_later).performClick();
        assertEquals(2, storedRating());

        // The value is reset to 1 before the star ratings below.
        app.getSharedPreferences("rating", 0).edit().putInt("show rating", 1).commit();
        dialog.show();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(3);
        // Three stars gives a thank-you toast, stores 2 and opens nothing.
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        assertEquals(2, storedRating());
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.show();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(5);
        // Five stars opens a store details page.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://details"));

        // A stored 2 asks no more.
        complete(pend("three", false, DownloadManager.STATUS_SUCCESSFUL));
        // With 2 stored, the success shows no dialog after the delay: the latest dialog is the one
        // from above, already closed, and the pager stays on tab 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void savedFilesListNewestFirstAndCanBeViewedSharedAndDeleted() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File video = new File(root, "InstaDownload/Videos/clip");
        File image = new File(root, "InstaDownload/Images/cat.jpg");
        File stuck = new File(root, "InstaDownload/Images/stuck.jpg");
        video.getParentFile().mkdirs();
        image.getParentFile().mkdirs();
        // stuck is a directory holding a file, placed among the images.
        assertTrue(image.createNewFile() && video.createNewFile() && stuck.mkdir());
        assertTrue(new File(stuck, "inside").createNewFile());
        // Modification times set the newest-first order: cat.jpg at 3,000,000 ms, clip at
        // 2,000,000 and stuck at 1,000,000.
        image.setLastModified(3000000L);
        video.setLastModified(2000000L);
        stuck.setLastModified(1000000L);
        start();
        int saved = R.id.list_fragment_downloads;
        // All three entries are listed, the directory included.
        assertEquals(3, list(saved).getAdapter().getCount());
        View imageRow = row(saved, 0);
        View videoRow = row(saved, 1);
        assertEquals(View.GONE, imageRow.findViewById(R.id.play_badge).getVisibility());
        // clip has no extension, yet because it sits in Videos it shows the play badge and below
        // opens as video/mp4.
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.play_badge).getVisibility());

        // View starts an activity on the file's own URI, with the type chosen by its folder.
        videoRow.findViewById(R.id.view_button).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(video), view.getData());
        assertEquals("video/mp4", view.getType());
        imageRow.findViewById(R.id.view_button).performClick();
        assertEquals("image/jpeg", shadowOf(app).getNextStartedActivity().getType());
        // Share wraps its send intent in a chooser whose EXTRA_INTENT carries the file URI as the
        // stream.
        imageRow.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The delete dialog's title names the kind of row.
        AlertDialog dialog = clickForDialog(videoRow, R.id.remove_button);
        assertEquals("DELETE VIDEO", shadowOf(dialog).getTitle().toString());
        // OK deletes the file, drops its row and broadcasts a media scan for its URI, the test's
        // first broadcast.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(video.exists());
        assertEquals(2, list(saved).getAdapter().getCount());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());

        // After the removal, stuck is row 1; as an Images entry, its dialog says DELETE IMAGE.
        dialog = clickForDialog(row(saved, 1), R.id.remove_button);
        assertEquals("DELETE IMAGE", shadowOf(dialog).getTitle().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The directory still holds a file, so it survives the delete and stays listed.
        assertTrue(stuck.exists());
        assertEquals(2, list(saved).getAdapter().getCount());
    }
}
