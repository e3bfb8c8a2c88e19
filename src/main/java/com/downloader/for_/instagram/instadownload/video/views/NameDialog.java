/*
 * Dialog that asks for a folder and a file name and passes both strings to an
 * OnNameConfirmListener when confirm is pressed; cancel just closes it. Its views are bound in
 * onCreate, so setMediaType and both setTitle overrides work only after the dialog has been
 * created, for example after show().
 */
package com.downloader.for_.instagram.instadownload.video.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.downloader.for_.instagram.instadownload.video.R;
import com.downloader.for_.instagram.instadownload.video.config.AppConstants;

public class NameDialog extends Dialog {
    public NameDialog(Context context) {
        super(context);
    }

    public interface OnNameConfirmListener {
        void onNameConfirmed(String path, String name);
    }

    private OnNameConfirmListener listener;
    private EditText pathEditText;
    private EditText nameEditText;
    private TextView nameLabel;
    private Button cancelButton;
    private Button confirmButton;
    private TextView titleView;

    public void setOnNameConfirmListener(OnNameConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the folder field with a fixed subfolder under AppConstants.externalStoragePath and
     * clears the name. The hint is only displayed and is not returned by getText, so a name left
     * untouched reaches the listener as an empty string.
     */
    public void setMediaType(boolean isVideo) {
        if (isVideo) {
            setTitle("Set Video Name");
            nameLabel.setText("Video Name");
            pathEditText.setText(AppConstants.externalStoragePath + "/InstaDownload/Videos");
            nameEditText.setText("");
            nameEditText.setHint("Inst-video.mp4");
        } else {
            setTitle("Set Image Name");
            nameLabel.setText("Image Name");
            pathEditText.setText(AppConstants.externalStoragePath + "/InstaDownload/Images");
            nameEditText.setText("");
            nameEditText.setHint("Inst-image.jpg");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_name);

        // A transparent window background leaves only the layout's own drawing visible instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleView = (TextView) findViewById(R.id.dialog_title);
        nameLabel = (TextView) findViewById(R.id.name_label);
        pathEditText = (EditText) findViewById(R.id.folder_field);
        nameEditText = (EditText) findViewById(R.id.name_field);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);

        // Taps outside do not close it, but the back key still can, and then the listener is not
        // called.
        setCanceledOnTouchOutside(false);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NameDialog.this.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Both field texts are passed exactly as typed, and the listener runs before
                    // the dialog is dismissed.
                    listener.onNameConfirmed(pathEditText.getText().toString(), nameEditText.getText().toString());
                }
                NameDialog.this.dismiss();

            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is ignored and the previous text kept, whereas the int overload always sets
        // text.
        if (title != null) {
            titleView.setText(title);
        }
    }
}
