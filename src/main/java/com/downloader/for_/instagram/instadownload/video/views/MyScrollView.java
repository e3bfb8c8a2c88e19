/*
 * Vertical scroll view that pages its content in steps of pageHeight. While a finger is down the
 * content follows it. On release, onTouchEvent picks the previous, same or next page and calls
 * scrollToPage, which animates there and notifies the PageChangeListener. setPageSize must be
 * called with a nonzero height before the first release, since the page index divides by
 * pageHeight.
 */
package com.downloader.for_.instagram.instadownload.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Custom ScrollView class
 */
public class MyScrollView extends ScrollView {

    public interface PageChangeListener {
        /**
         * Called with the index given to scrollToPage as soon as the animation starts, not when it
         * ends.
         */
        void onPageChanged(int p);
    }

    private int pageHeight;
    private int pageWidth;
    private int touchStartY;
    private long touchStartTime;
    /**
     * Scroll offset captured at ACTION_DOWN; both dragging and snapping are measured from it
     * rather than from the current offset.
     */
    private int startScrollY;
    private PageChangeListener pageChangeListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scrollview to specific page
     * @param index page number
     */
    public void scrollToPage(int index) {
        // Page n starts at n times pageHeight, so index 3 with pageHeight 1000 targets y = 3000.
        this.smoothScrollTo(0, pageHeight * index);
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(index);
        }

    }

    /**
     * Set the page width and height
     * @param pageWidth width of the page
     * @param pageHeight height of each page
     */
    public void setPageSize(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;

    }

    /**
     * Drags the content and snaps to a page when the finger is lifted
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartTime = System.currentTimeMillis();
                touchStartY = (int) ev.getY();
                startScrollY = this.getScrollY();
                break;

            case MotionEvent.ACTION_UP:
                boolean scrollToNext = false;
                boolean scrollToPrevious = false;
                // A release within 400 ms counts as a swipe and needs only 20 px of travel; a
                // slower drag must pass half a page. With pageHeight 1000: 50 px up in 300 ms goes
                // to the next page, 400 px up in 600 ms stays, and 600 px up in 600 ms goes to the
                // next page.
                if (System.currentTimeMillis() - touchStartTime < 400) {
                    if ((int) (touchStartY - ev.getY()) > 20) {
                        scrollToNext = true;
                    } else if ((int) (touchStartY - ev.getY()) < -20) {
                        scrollToPrevious = true;
                    }
                } else {
                    if ((int) (touchStartY - ev.getY()) > (pageHeight / 2)) {
                        scrollToNext = true;
                    } else if ((int) (touchStartY - ev.getY()) < -(pageHeight / 2)) {
                        scrollToPrevious = true;
                    }
                }
                if (scrollToNext) {
                    // Integer division gives the page the touch started on, so a start offset of
                    // 2300 with pageHeight 1000 counts as page 2 and this goes to page 3.
                    scrollToPage(startScrollY / pageHeight + 1);
                } else if (scrollToPrevious) {
                    scrollToPage(startScrollY / pageHeight - 1);
                } else {
                    scrollToPage(startScrollY / pageHeight);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Shifts the content by the distance dragged since ACTION_DOWN, so dragging up 120
                // px from offset 2000 shows offset 2120.
                this.scrollTo(
                        0,
                        startScrollY + (touchStartY - (int) ev.getY()));
                break;

            default:
                break;
        }
        // Returning true for every action keeps ScrollView's own handling from running, so there
        // is no fling and all movement comes from the cases above.
        return true;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

}
