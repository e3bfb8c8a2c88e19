/*
 * Starts MainActivity and checks the three pager pages, tab highlighting under clicks and
 * selectTab, and that the title draws with its own typeface.
 */
package com.downloader.for_.instagram.instadownload.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.downloader.for_.instagram.instadownload.video.fragment.DownloadFragment;
import com.downloader.for_.instagram.instadownload.video.fragment.DownloadsFragment;
import com.downloader.for_.instagram.instadownload.video.fragment.TutorialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Same tag lookup as MainActivity's private page method, so the test can reach each live
     * fragment.
     */
    static Fragment page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position);
    }

    @Test
    public void startsWithThreeLivePagesAndSwitchesTabs() {
        MainActivity activity = TestHost.start().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        assertEquals(3, pager.getAdapter().getCount());
        Class<?>[] kinds = {DownloadFragment.class, TutorialFragment.class, DownloadsFragment.class};
        for (int i = 0; i < 3; i++) {
            assertTrue(kinds[i].isInstance(page(activity, i)));
            // Every page has a view because the offscreen page limit of 2 keeps all three created.
            assertNotNull(page(activity, i).getView());
        }
        assertSame(page(activity, 2), activity.getDownloadsFragment());
        // onCreate marks the current item, 0, as the selected tab.
        assertTrue(activity.findViewById(R.id.tab_download).isSelected());

        activity.findViewById(R.id.tab_tutorial).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.selectTab(2, false);
        assertEquals(2, pager.getCurrentItem());
        // The highlight moves through onPageSelected, not through selectTab itself.
        assertTrue(activity.findViewById(R.id.tab_downloads).isSelected());

        TextView title = (TextView) activity.findViewById(R.id.main_title);
        // Drawing into a 400 by 100 bitmap makes the custom typeface actually render; the test
        // passes if that throws nothing.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        title.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
    }
}
