package com.downloader.for_.instagram.instadownload.video.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that uses the Billabong font from the assets
 */
public class TitleTextView extends TextView {

    public TitleTextView(Context context) {
        super(context);
        applyFont();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * The typeface is loaded from assets each time a view is built. Creation fails if the file is
     * missing from the assets folder.
     */
    private void applyFont() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Billabong.ttf"); //here you can provide your font file reference from asset folder
        setTypeface(typeface);
    }
}
