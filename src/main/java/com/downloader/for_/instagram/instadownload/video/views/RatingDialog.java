/*
 * Dialog that asks for a star rating, then either opens a market link or shows a thank-you toast,
 * and stores an int under "show rating" in prefs. Choosing any rating or pressing remind later
 * stores 2; pressing the rate button stores 1; each path also closes the dialog.
 */
package com.downloader.for_.instagram.instadownload.video.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.for_.instagram.instadownload.video.R;

public class RatingDialog extends Dialog {

    private RatingBar ratingBar;
    private TextView rateButton;
    private TextView remindLaterButton;
    private SharedPreferences prefs;

    public RatingDialog(Context context) {
        super(context);
        // The "show rating" flag lives in the "rating" preferences file.
        prefs = context.getSharedPreferences("rating", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        rateButton = (TextView) findViewById(R.id.tv_rate_now);
        remindLaterButton = (TextView) findViewById(R.id.tv_remind_later);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        // Fires on the first rating set, so one tap both decides and closes. Four stars or more
        // opens the market link; fewer shows the toast.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating >= 4.0f) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=com.downloader.for.instagram.instadownload.video"));
                        getContext().startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Thank you for your rating", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Thank you for your rating", Toast.LENGTH_LONG).show();
                }
                // commit() writes synchronously, so the value is stored before the dialog is
                // dismissed.
                prefs.edit().putInt("show rating", 2).commit();
                RatingDialog.this.dismiss();
            }
        });

        // Outside taps cannot close it, so the stored value comes from one of the three paths here
        // unless the back key is used, which stores nothing.
        setCanceledOnTouchOutside(false);
        remindLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RatingDialog.this.dismiss();
                prefs.edit().putInt("show rating", 2).commit();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RatingDialog.this.dismiss();
                prefs.edit().putInt("show rating", 1).commit();
            }
        });


    }


}
