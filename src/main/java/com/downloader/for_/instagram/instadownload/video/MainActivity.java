package com.downloader.for_.instagram.instadownload.video;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.downloader.for_.instagram.instadownload.video.adapter.FragmentListPagerAdapter;
import com.downloader.for_.instagram.instadownload.video.fragment.DownloadFragment;
import com.downloader.for_.instagram.instadownload.video.fragment.DownloadsFragment;
import com.downloader.for_.instagram.instadownload.video.fragment.TutorialFragment;
import com.downloader.for_.instagram.instadownload.video.model.AdConfig;
import com.downloader.for_.instagram.instadownload.video.util.NetworkClient;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

/**
 * The start: a pager with the Download screen (tab 0), the tutorial (tab 1) and the Downloads
 * screen (tab 2), each under its tab label.
 */
public class MainActivity extends FragmentActivity {
    public enum AdType {
        UNDEFINE, DISABLE, ADMOB, FACEBOOK
    }

    private ViewPager pager;
    private View[] tabs;
    private boolean adShown = false;
    /**
     * Starts with the field defaults, so until the configuration arrives the native ad type is
     * DISABLE and no popup is shown.
     */
    private AdConfig adConfig = new AdConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        tabs = new View[]{findViewById(R.id.tab_download), findViewById(R.id.tab_tutorial),
                findViewById(R.id.tab_downloads)};
        for (int i = 0; i < tabs.length; i++) {
            // The listener needs a final copy of the loop index; each tab then always selects its
            // own page.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index, true);
                }
            });
        }
        // All three pages stay alive, so the Downloads screen hears finished downloads from the
        // start.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(new DownloadFragment(), new TutorialFragment(),
                        new DownloadsFragment())));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // The page listener fires only on later changes, so the starting page is marked here by
        // hand.
        markTab(pager.getCurrentItem());
        // Runs after the pager has its adapter, so page(0) can find the Download screen when the
        // result comes back.
        loadAdConfig();
    }

    /**
     * Reads the ad configuration off the main thread, beside the link checks' queue, then gives
     * the Download screen its native ad type.
     */
    private void loadAdConfig() {
        final String packageName = getPackageName();
        new AsyncTask<Void, Void, AdConfig>() {
            @Override
            protected AdConfig doInBackground(Void... params) {
                return new NetworkClient().fetchAdConfig(packageName);
            }

            @Override
            protected void onPostExecute(AdConfig config) {
                adConfig = config;
                // Null while the Download screen's fragment is not in the manager; then no ad type
                // is handed over.
                DownloadFragment downloadFragment = (DownloadFragment) page(0);
                if (downloadFragment != null) {
                    downloadFragment.showAdForType(nativeAdType());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An inactive configuration gives DISABLE whatever nativeAd holds; an active one with a value
     * other than 1 or 2 also gives DISABLE. UNDEFINE is never returned here.
     */
    private AdType nativeAdType() {
        if (adConfig.isActive && adConfig.nativeAd == 1) {
            return AdType.ADMOB;
        }
        if (adConfig.isActive && adConfig.nativeAd == 2) {
            return AdType.FACEBOOK;
        }
        return AdType.DISABLE;
    }

    private void markTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    public void selectTab(int index, boolean smoothScroll) {
        pager.setCurrentItem(index, smoothScroll);
    }

    /**
     * The live page: the pager adapter tags its fragments by pager id and position.
     */
    private Fragment page(int position) {
        return getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position);
    }

    public DownloadsFragment getDownloadsFragment() {
        return (DownloadsFragment) page(2);
    }

    /**
     * Shows the Downloads tab, where the new download's pending row appears.
     */
    public void onDownloadStarted() {
        selectTab(2, false);
    }

    /**
     * After a link check: the first one shows the popup ad when the configuration turns it on.
     */
    public void onMediaChecked() {
        // adShown is set right after showing, so at most one popup appears per activity instance;
        // later checks skip it even if the configuration still allows it.
        if (!adShown && adConfig.isActive && adConfig.popup == 1) {
            new InterstitialAd(this).show();
            adShown = true;
        }
    }

    public boolean isAdShown() {
        return adShown;
    }
}
