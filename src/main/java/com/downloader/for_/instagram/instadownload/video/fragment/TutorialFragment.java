/*
 * Shows four tutorial images as pages in a custom pager, one page filling the pager's whole area,
 * and shows the title that matches the current page. Slides can't be built at inflation time
 * because their size is the pager's measured size, so a global layout listener reads that size,
 * hands it to the pager and adds one slide per drawable. The pager reports page changes back
 * through onPageChanged.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downloader.for_.instagram.instadownload.video.R;
import com.downloader.for_.instagram.instadownload.video.config.AppConstants;
import com.downloader.for_.instagram.instadownload.video.views.MyScrollView;

public class TutorialFragment extends BaseFragment implements MyScrollView.PageChangeListener {
    private int pageWidth;
    private LinearLayout slidesLayout;
    private TextView pageTitle1;
    private TextView pageTitle2;
    private TextView pageTitle3;
    private TextView pageTitle4;
    private MyScrollView pager;
    private int pageHeight;
    /**
     * Order of the slides; index i here is page i in onPageChanged, so reordering these means
     * reordering the titles there too.
     */
    private int[] pageImages = new int[]{R.drawable.tutorial_step1,
            R.drawable.tutorial_step2,
            R.drawable.tutorial_step3,
            R.drawable.tutorial_step4
    };

    /**
     * Wraps one drawable in a page-sized RelativeLayout holding an image 10 px smaller in each
     * dimension with 10 px padding. Example: a 1080x1600 pager gives a 1080x1600 slide holding a
     * 1070x1590 image. pageWidth and pageHeight are only set once the layout listener has run.
     */
    private View createSlide(int resource) {
        RelativeLayout slideLayout = new RelativeLayout(getActivity());
        slideLayout.setLayoutParams(new RelativeLayout.LayoutParams(pageWidth, pageHeight));
        ImageView thumbnail = new ImageView(getActivity());
        thumbnail.setPadding(10, 10, 10, 10);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(pageWidth - 10, pageHeight - 10);
        thumbnail.setImageResource(resource);
        slideLayout.addView(thumbnail, lparams);
        return slideLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial, null);
        pager = (MyScrollView) view.findViewById(R.id.tutorial_pager);
        slidesLayout = (LinearLayout) view.findViewById(R.id.tutorial_slides);
        pageTitle1 = (TextView) view.findViewById(R.id.tutorial_page_title1);
        pageTitle2 = (TextView) view.findViewById(R.id.tutorial_page_title2);
        pageTitle3 = (TextView) view.findViewById(R.id.tutorial_page_title3);
        pageTitle4 = (TextView) view.findViewById(R.id.tutorial_page_title4);
        pager.setOnPageChangeListener(this);
        ViewTreeObserver vto = pager.getViewTreeObserver();
        if (vto.isAlive()) {
            // Removing the listener on its first call adds the slides only once; without this,
            // every later layout would append another four slides.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(16)
                @Override
                public void onGlobalLayout() {
                    if (AppConstants.hasJellyBean) {
                        pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        // Before Jelly Bean only the older, differently spelled removal method is
                        // available.
                        pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Sizes come from this first layout only; later size changes do not resize the
                    // pager or the slides.
                    pageWidth = pager.getWidth();
                    pageHeight = pager.getHeight();
                    pager.setPageSize(pageWidth, pageHeight);
                    for (int resource : pageImages) {
                        slidesLayout.addView(createSlide(resource));
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onPageChanged(int page) {
        switch (page) {
            case 0:
                pageTitle1.setVisibility(View.VISIBLE);
                pageTitle2.setVisibility(View.INVISIBLE);
                pageTitle3.setVisibility(View.INVISIBLE);
                pageTitle4.setVisibility(View.INVISIBLE);
                break;
            case 1:
                pageTitle2.setVisibility(View.VISIBLE);
                pageTitle1.setVisibility(View.INVISIBLE);
                pageTitle3.setVisibility(View.INVISIBLE);
                pageTitle4.setVisibility(View.INVISIBLE);
                break;
            case 2:
                pageTitle3.setVisibility(View.VISIBLE);
                pageTitle2.setVisibility(View.INVISIBLE);
                pageTitle1.setVisibility(View.INVISIBLE);
                pageTitle4.setVisibility(View.INVISIBLE);
                break;
            case 3:
                pageTitle4.setVisibility(View.VISIBLE);
                pageTitle2.setVisibility(View.INVISIBLE);
                pageTitle3.setVisibility(View.INVISIBLE);
                pageTitle1.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
