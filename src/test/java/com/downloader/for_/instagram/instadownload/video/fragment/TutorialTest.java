/*
 * Drives the tutorial's vertical pager with a sequence of drags and checks where each one settles.
 * Each drag sends a down, a move and an up touch event, and then lets the main looper run the
 * scroll that follows. The drags run in order from page 0, so each result depends on the page the
 * previous drag left.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.downloader.for_.instagram.instadownload.video.MainActivity;
import com.downloader.for_.instagram.instadownload.video.R;
import com.downloader.for_.instagram.instadownload.video.TestHost;
import com.downloader.for_.instagram.instadownload.video.views.MyScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private MainActivity activity;
    private View pager;

    /** Drags from y to y - distance over the given time (the view reads the wall clock). */
    private void drag(int distance, long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, 400 - distance, 0));
        // This pause sets the drag's speed: 21 px in 50 ms must turn the page, but half the height
        // over 500 ms must not.
        Thread.sleep(millis);
        long up = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 100, 400 - distance, 0));
        // Runs a second of queued main-looper work so that the scroll started on release can
        // finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A frame drawn after the smooth scroll's time asks the view for its final position.
        ((MyScrollView) pager).computeScroll();
    }

    private void assertPage(int page) {
        // A page counts only when the scroll offset is exactly page × height, so a scroll stopped
        // between pages fails here.
        assertEquals(page * pager.getHeight(), pager.getScrollY());
        int[] titles = {R.id.tutorial_page_title1, R.id.tutorial_page_title2,
                R.id.tutorial_page_title3, R.id.tutorial_page_title4};
        // Only the current page's title may be VISIBLE; the other three must be INVISIBLE rather
        // than GONE.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == page ? View.VISIBLE : View.INVISIBLE,
                    activity.findViewById(titles[i]).getVisibility());
        }
    }

    @Test
    public void flicksAndLongDragsTurnPagesAndShortDragsSnapBack() throws Exception {
        activity = TestHost.start().get();
        activity.selectTab(1, false);
        // Idling here lays out the selected tab so that the pager has a real height before it is
        // read.
        shadowOf(getMainLooper()).idle();
        pager = activity.findViewById(R.id.tutorial_pager);
        ViewGroup slides = (ViewGroup) activity.findViewById(R.id.tutorial_slides);
        assertEquals(4, slides.getChildCount());
        assertTrue(pager.getHeight() > 0);
        // The last slide must match the pager's size, or page n would not start at n pager
        // heights.
        assertEquals(pager.getWidth(), slides.getChildAt(3).getWidth());
        assertEquals(pager.getHeight(), slides.getChildAt(3).getHeight());

        drag(21, 50);
        assertPage(1);
        // This is one pixel shorter than the drag before it and stays on page 1, which puts the
        // flick threshold between 20 and 21 px.
        drag(20, 50);
        assertPage(1);
        drag(pager.getHeight() / 2, 500);
        assertPage(1);
        // Half the height plus one pixel, dragged slowly, is the smallest slow drag that turns the
        // page.
        drag(pager.getHeight() / 2 + 1, 500);
        assertPage(2);
        // A negative distance moves the finger down, which goes back one page.
        drag(-21, 50);
        assertPage(1);
        drag(-pager.getHeight() / 2 - 1, 500);
        assertPage(0);
    }
}
