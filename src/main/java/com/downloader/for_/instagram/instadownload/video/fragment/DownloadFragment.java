/*
 * Runs a screen where the user enters or pastes an Instagram link, looks up its media in the
 * background, shows a thumbnail, and enqueues an image or video download with Android's
 * DownloadManager. FetchTask calls NetworkClient.fetchMedia off the main thread and stores the
 * result in the shared downloadResult field, which decides which buttons are enabled and which
 * thumbnail loads. The ImageLoader callbacks then close the shared progress dialog. Choosing image
 * or video sets isVideo and opens NameDialog; its confirmation enqueues the download and, 500 ms
 * later, puts a DownloadItem at the front of DownloadsFragment's pending list. A layout listener
 * sizes a native ad slot from the container's measured size.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.for_.instagram.instadownload.video.MainActivity;
import com.downloader.for_.instagram.instadownload.video.MainActivity.AdType;
import com.downloader.for_.instagram.instadownload.video.R;
import com.downloader.for_.instagram.instadownload.video.util.AppUtils;
import com.downloader.for_.instagram.instadownload.video.util.NetworkClient;
import com.downloader.for_.instagram.instadownload.video.model.DownloadItem;
import com.downloader.for_.instagram.instadownload.video.model.DownloadResult;
import com.downloader.for_.instagram.instadownload.video.views.NameDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment registers itself as text watcher, click listener, image loading listener and name
 * confirmation listener, so the callbacks below are invoked by those components rather than called
 * directly.
 */
public class DownloadFragment extends BaseFragment implements
        TextWatcher, View.OnClickListener,
        ImageLoadingListener, NameDialog.OnNameConfirmListener {
    private EditText urlField;
    private Button pasteButton;
    private Button fetchButton;
    private Button openInstagramButton;
    private Button videoButton;
    private Button imageButton;
    private Button saveButton;

    private ImageView thumbnailView;

    private TextView statusText;
    /**
     * Created in onCreate; FetchTask uses it on a background thread to turn the typed URL into a
     * DownloadResult.
     */
    private NetworkClient mediaFetcher;
    private NameDialog saveDialog;

    /**
     * Replaced by each finished FetchTask; shareMedia, onNameConfirmed and its delayed runnables
     * all read whatever result is stored when they run, so they act on the latest fetch.
     */
    private DownloadResult downloadResult = new DownloadResult();

    /**
     * Process-wide singleton that onCreate configures with the disk cache under cacheDir.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;

    /**
     * Created lazily by createProgressDialog and shared: FetchTask shows it, and either
     * handleMediaInfo (on failure) or the image loading callbacks (on success) dismiss it.
     */
    private ProgressDialog progressDialog = null;
    private LinearLayout touchContainer;
    private ImageView playIconView;
    /**
     * Set by showImageDialog or showVideoDialog before the name dialog opens; onNameConfirmed
     * branches on it, and its delayed runnables read the field when they run, not when they were
     * posted.
     */
    private boolean isVideo = false;
    private File cacheDir;
    /**
     * While UNDEFINE or DISABLE the layout listener shows no ad; showAdmobAd and showFacebookAd
     * store their type here so later layout passes can retry that type.
     */
    private AdType adType = AdType.UNDEFINE;
    /**
     * Counts layout passes in which the container's height differed from containerHeight; the
     * first such pass is ignored.
     */
    private int layoutPasses = 0;
    /**
     * Updated on every layout pass; 0 means the container has no width yet, and both ad methods do
     * nothing until it is non-zero.
     */
    private int containerWidth = 0;
    private int containerHeight = 0;
    private LinearLayout nativeAdContainer;
    /**
     * Latches after the first native ad attempt so repeated layout passes do not clear the
     * container again.
     */
    private boolean adShown = false;

    @Override
    public void onSetup() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The dialog reports back through onNameConfirmed, which uses isVideo and downloadResult
        // to decide what to enqueue.
        saveDialog = new NameDialog(context);
        saveDialog.setOnNameConfirmListener(this);
        mediaFetcher = new NetworkClient();
        // The image cache lives under this directory and is wiped recursively in onDestroy(), so nothing
        // in it outlives the fragment.
        cacheDir = StorageUtils.getOwnCacheDirectory(context, "/InstaDownload/cache");
        // Memory and disk caching are both on, so a loaded thumbnail is also written under
        // cacheDir, the directory shareMedia builds its file path in.
        DisplayImageOptions opts = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(opts)
                .build();
        // Must run before any displayImage call, which only happens after a fetch.
        imageLoader.init(config);
    }

    /**
     * Prefills the URL field when the clipboard text contains instagram.com; urlField is null
     * until onCreateView has run, hence the check. Setting the text fires onTextChanged, which
     * swaps the paste button for the fetch button.
     */
    @Override
    public void onResume() {
        super.onResume();
        String clipboard = AppUtils.getClipboardText(getActivity());
        if (clipboard != null && urlField != null) {
            if (clipboard.contains("instagram.com")) {
                urlField.setText(clipboard);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Deletes the cache before the superclass teardown, so files that shareMedia would share
        // are gone afterwards.
        AppUtils.deleteRecursively(cacheDir);
        super.onDestroy();
    }

    /**
     * Uses the URL field's window token, so it relies on onCreateView having assigned urlField.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(urlField.getWindowToken(), 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // The layout is inflated without a parent; the returned root becomes the fragment's view
        // and also receives clicks below.
        View view = inflater.inflate(R.layout.download, null);
        urlField = (EditText) view.findViewById(R.id.download_url_field);
        pasteButton = (Button) view.findViewById(R.id.download_paste_button);
        fetchButton = (Button) view.findViewById(R.id.download_fetch_button);
        openInstagramButton = (Button) view.findViewById(R.id.download_open_instagram_button);
        imageButton = (Button) view.findViewById(R.id.download_image_button);
        videoButton = (Button) view.findViewById(R.id.download_video_button);
        saveButton = (Button) view.findViewById(R.id.download_save_button);
        thumbnailView = (ImageView) view.findViewById(R.id.download_thumbnail);
        playIconView = (ImageView) view.findViewById(R.id.download_play_icon);
        statusText = (TextView) view.findViewById(R.id.download_status_text);
        touchContainer = (LinearLayout) view
                .findViewById(R.id.download_panelheader);


        // Hides the keyboard on any touch of the header; returning false leaves the touch
        // unconsumed, so other handling of the event still happens.
        touchContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        // Clicks on the root reach onClick, which hides the keyboard when the clicked id is
        // download_root.
        view.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        fetchButton.setOnClickListener(this);
        openInstagramButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);


        // Each edit calls onTextChanged, which decides whether paste or fetch is offered.
        urlField.addTextChangedListener(this);

        nativeAdContainer = (LinearLayout) view.findViewById(R.id.native_ad_container);
        // The listener is never removed, so it runs on every layout of the tree, not only the
        // first.
        ViewTreeObserver vto = nativeAdContainer.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(16)
                @Override
                public void onGlobalLayout() {
                    containerWidth = nativeAdContainer.getWidth();
                    // Example: the first pass reports height 300 while containerHeight is 0, so
                    // layoutPasses goes from 0 to 1 and nothing is stored. The next pass still
                    // sees 300 against 0, stores 300 and, if adType is ADMOB or FACEBOOK, asks for
                    // an ad. Later passes with an unchanged height skip this block.
                    if (containerHeight != nativeAdContainer.getHeight()) {
                        // the first height change is skipped
                        if (layoutPasses++ > 0) {
                            containerHeight = nativeAdContainer.getHeight();
                            if (adType != AdType.DISABLE && adType != AdType.UNDEFINE) {
                                showAdForType(adType);
                            }
                        }
                    }
                }
            });
        }


        return view;
    }

    /**
     * Routes by ad type using MainActivity.isAdShown: for ADMOB a true flag leads only to
     * showAdFormatWarning, which with both arguments true shows no toast, and a false flag leads
     * to showAdmobAd; FACEBOOK always reaches showFacebookAd. Any exception, such as a null
     * activity or a failed cast, is swallowed and no ad is shown.
     */
    public void showAdForType(AdType type) {
        try {
            // This local holds the activity's flag and shadows the field of the same name, which
            // the show methods read as this.adShown.
            boolean adShown = ((MainActivity) getActivity()).isAdShown();
            if (type == AdType.ADMOB) {
                if (adShown) {
                    showAdFormatWarning(true, true);
                } else {
                    showAdmobAd(adShown);
                }
            } else if (type == AdType.FACEBOOK) {
                showFacebookAd(adShown);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records FACEBOOK as the type and, once the container has a width and no earlier attempt
     * latched adShown, empties the container and logs; it adds no view.
     */
    private void showFacebookAd(boolean adShown) {
        adType = AdType.FACEBOOK;
        if (containerWidth != 0 && !this.adShown) {
            this.adShown = true;
            nativeAdContainer.removeAllViews();
            Log.d("assss", "showNativeFBAd");

        }
    }

    /**
     * adType is stored before the width check, so a call made while the container is still
     * unmeasured is repeated by the layout listener once it stores a height.
     */
    private void showAdmobAd(boolean adShown) {
        adType = AdType.ADMOB;
        if (containerWidth != 0 && !this.adShown) {
            this.adShown = true;
            nativeAdContainer.removeAllViews();
            // The ad size is the container's pixel width and height converted to dp with
            // AppUtils.pxToDp, so the ad fills the measured container.
            NativeExpressAdView adView = new NativeExpressAdView(context);
            adView.setAdSize(new AdSize(AppUtils.pxToDp(containerWidth, context),
                    AppUtils.pxToDp(containerHeight, context)));
            // One callback object logs load results and another receives the ad's video lifecycle
            // events.
            adView.setAdListener(new NativeAdLogListener(this));
            adView.getVideoController().setVideoLifecycleCallbacks(new NativeAdVideoCallbacks(this));
            nativeAdContainer.addView(adView);
            // The view is added before the request is sent, so it already occupies the emptied
            // container while loading.
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows its toast only when both flags are false; any other combination does nothing.
     */
    private void showAdFormatWarning(boolean checkAdmobAdType, boolean checkFacebookAdType) {
        if (!checkAdmobAdType && !checkFacebookAdType) {
            Toast.makeText(getActivity(),
                    "At least one ad format must be checked to request an ad.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Dispatches by the clicked view's id; ids not listed, including views not registered here,
     * fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_paste_button:
                pasteDefaultUrl();
                break;
            case R.id.download_fetch_button:
                fetchMedia();
                break;
            case R.id.download_open_instagram_button:
                openInstagram();
                break;
            case R.id.download_video_button:
                showVideoDialog();
                break;
            case R.id.download_image_button:
                showImageDialog();
                break;
            case R.id.download_save_button:
                shareMedia();
                break;
            case R.id.download_root:
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * Copies a fixed sample post link to the clipboard and, only if the copy succeeds, puts the
     * same link in the field and fetches it at once; a failed copy just shows a toast.
     */
    private void pasteDefaultUrl() {
        if (AppUtils.copyToClipboard(context,
                "https://instagram.com/p/q-oYS8opWR")) {
            urlField.setText("https://instagram.com/p/q-oYS8opWR");
            fetchMedia();
        } else {
            Toast.makeText(context, "Error, Copy Default URL failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Hides the previous status message and the keyboard before starting, so an old error does not
     * stay visible during a new lookup.
     */
    private void fetchMedia() {
        statusText.setVisibility(View.INVISIBLE);
        hideKeyboard();
        String url = urlField.getText().toString();
        // Without a network no task starts and the Connection Failed status shows instead; the
        // text is passed as is, without checks.
        if (NetworkClient.isNetworkAvailable(context)) {
            new FetchTask().execute(url);
        } else {
            showConnectionFailed();
        }
    }

    /**
     * AppUtils.openInstagram reports failure by returning false, which becomes a toast here.
     */
    private void openInstagram() {
        if (!AppUtils.openInstagram(getActivity())) {
            Toast.makeText(context, "Error! Can't open Instagram",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isVideo has to be set before the dialog can confirm, because onNameConfirmed branches on it;
     * the media type is passed to the dialog after it is shown.
     */
    private void showImageDialog() {
        isVideo = false;
        saveDialog.show();
        saveDialog.setMediaType(false);
    }

    /**
     * Same as showImageDialog, with isVideo and the dialog's media type set to true.
     */
    private void showVideoDialog() {
        isVideo = true;
        saveDialog.show();
        saveDialog.setMediaType(true);
    }

    /**
     * Only acts after a successful fetch with an image URL; it shares the file at the path
     * AppUtils.hashedFile derives from that URL inside cacheDir, for video results as well as
     * images.
     */
    private void shareMedia() {
        if (downloadResult.getSuccess() && downloadResult.hasImageUrl()) {
            File targetFile = AppUtils.hashedFile(cacheDir, downloadResult.getImageUrl());
            AppUtils.shareToInstagram(context, targetFile.getPath());
        }
    }

    /**
     * Each branch substitutes a default for a null or empty name, enqueues the matching URL and,
     * if MainActivity has a DownloadsFragment, records the download there 500 ms later. Example:
     * an empty name with isVideo true enqueues the video URL as Inst-video; an unsuccessful
     * result, or one without the needed URL, enqueues nothing.
     */
    @Override
    public void onNameConfirmed(String saveDirectory, String newName) {
        if (isVideo) {
            if (newName == null || newName.length() == 0) {
                newName = "Inst-video";
            }
            // Video downloads use the result's video URL as the source, while image downloads use
            // its image URL.
            if (downloadResult.getSuccess() && downloadResult.hasVideoUrl()) {
                final String videoName = newName;
                // The returned DownloadManager id is captured so the delayed runnable can look up
                // this download's row.
                final long downloadId = AppUtils.enqueueDownload(context,
                        downloadResult.getVideoUrl(),
                        videoName,
                        isVideo
                );
                MainActivity mainActivity = (MainActivity) getActivity();
                // MainActivity is notified as soon as the request is enqueued, before the pending
                // item is added.
                mainActivity.onDownloadStarted();
                final DownloadsFragment downloadsFragment = mainActivity.getDownloadsFragment();
                if (downloadsFragment != null) {
                    // Posted on this thread's looper with a 500 ms delay; if the fragment's state
                    // changes in that time, the runnable sees the new downloadResult and isVideo.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);
                            DownloadManager manager = (DownloadManager) context
                                    .getSystemService(Context.DOWNLOAD_SERVICE);
                            Cursor cursor = manager.query(q);
                            // moveToFirst is false for an empty cursor, so an id with no row adds
                            // nothing; the cursor is closed in both cases.
                            if (cursor.moveToFirst()) {
                                if (cursor.getCount() > 0) {
                                    String title = cursor.getString(cursor
                                            .getColumnIndex(DownloadManager.COLUMN_TITLE));
                                    // An empty or missing title falls back to the chosen name plus
                                    // an extension from isVideo, for example Inst-video.mp4.
                                    if (title == null || title.isEmpty()) {
                                        title = videoName
                                                + (isVideo ? ".mp4" : ".jpg");
                                    }
                                    // The item stores the current time, the title, the image URL
                                    // (even for a video) and the video flag, then gets the
                                    // download id.
                                    DownloadItem item = new DownloadItem(
                                            System.currentTimeMillis(),
                                            title, downloadResult.getImageUrl(), isVideo);
                                    item.setId(downloadId);
                                    // New items go to the front of pendingItems; a null list is
                                    // created first and the item becomes its only entry.
                                    if (downloadsFragment.pendingItems != null) {
                                        downloadsFragment.pendingItems.add(0, item);
                                    } else {
                                        downloadsFragment.pendingItems = new ArrayList<>();
                                        downloadsFragment.pendingItems.add(item);
                                    }
                                    downloadsFragment.removeDownload(0L);
                                }
                            }
                            cursor.close();
                        }
                    }, 500);
                }
            }
        } else {
            if (newName == null || newName.length() == 0) {
                newName = "Inst-image";
            }
            // Same steps as the video branch, but the image URL is the download source and
            // Inst-image is the default name.
            if (downloadResult.getSuccess() && downloadResult.hasImageUrl()) {
                final String imageName = newName;
                final long downloadId = AppUtils.enqueueDownload(context,
                        downloadResult.getImageUrl(),
                        imageName,
                        isVideo
                );
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.onDownloadStarted();
                final DownloadsFragment downloadsFragment = mainActivity.getDownloadsFragment();
                if (downloadsFragment != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);
                            DownloadManager manager = (DownloadManager) context
                                    .getSystemService(Context.DOWNLOAD_SERVICE);
                            Cursor cursor = manager.query(q);
                            if (cursor.moveToFirst()) {
                                if (cursor.getCount() > 0) {
                                    String title = cursor.getString(cursor
                                            .getColumnIndex(DownloadManager.COLUMN_TITLE));
                                    if (title == null || title.isEmpty()) {
                                        title = imageName
                                                + (isVideo ? ".mp4" : ".jpg");
                                    }
                                    DownloadItem item = new DownloadItem(
                                            System.currentTimeMillis(),
                                            title, downloadResult.getImageUrl(), isVideo);
                                    item.setId(downloadId);
                                    if (downloadsFragment.pendingItems != null) {
                                        downloadsFragment.pendingItems.add(0, item);
                                    } else {
                                        downloadsFragment.pendingItems = new ArrayList<>();
                                        downloadsFragment.pendingItems.add(item);
                                    }
                                    downloadsFragment.removeDownload(0L);
                                }
                            }
                            cursor.close();
                        }
                    }, 500);

                }
            }
        }
    }

    /**
     * Any non-empty text offers fetch instead of paste; clearing the field swaps them back.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            pasteButton.setVisibility(View.GONE);
            fetchButton.setVisibility(View.VISIBLE);
        } else {
            fetchButton.setVisibility(View.GONE);
            pasteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    /**
     * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the main
     * thread before and after it; each run replaces downloadResult.
     */
    private class FetchTask extends AsyncTask<String, Void, DownloadResult> {
        @Override
        protected DownloadResult doInBackground(String... params) {
            return fetchMediaInfo(params);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created on first use and reused by later fetches and image loads.
            if (progressDialog == null) {
                createProgressDialog();
            }
            progressDialog.setMessage("Checking URL...");
            progressDialog.show();
            // All action buttons are disabled before every lookup, so a failed lookup leaves them
            // off and only handleMediaInfo turns back on what the new result supports.
            saveButton.setEnabled(false);
            imageButton.setEnabled(false);
            videoButton.setEnabled(false);
            playIconView.setVisibility(View.INVISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(DownloadResult mediaInfo) {
            handleMediaInfo(mediaInfo);
        }

        /**
         * Only the first parameter is used, the URL passed by fetchMedia.
         */
        protected DownloadResult fetchMediaInfo(String... params) {
            return mediaFetcher.fetchMedia(params[0]);
        }

        /**
         * Assumes the host activity is MainActivity and tells it the check finished before the
         * result is stored.
         */
        protected void handleMediaInfo(DownloadResult mediaInfo) {
            MainActivity main = (MainActivity) getActivity();
            main.onMediaChecked();
            downloadResult = mediaInfo;
            // The native ad container is hidden after the first result and stays hidden on later
            // ones.
            if (nativeAdContainer.getVisibility() == View.VISIBLE) {
                nativeAdContainer.setVisibility(View.GONE);
            }
            if (downloadResult.getSuccess()) {
                // An image URL enables image and save; a video URL enables video, save and the
                // play icon; both may apply.
                if (downloadResult.hasImageUrl()) {
                    saveButton.setEnabled(true);
                    imageButton.setEnabled(true);
                }
                if (downloadResult.hasVideoUrl()) {
                    saveButton.setEnabled(true);
                    videoButton.setEnabled(true);
                    playIconView.setVisibility(View.VISIBLE);
                }
                // The thumbnail loads from the image URL whenever the result succeeds, with this
                // fragment as listener, so the dialog left open here is closed by the image
                // callbacks.
                imageLoader.displayImage(downloadResult.getImageUrl(), thumbnailView,
                        DownloadFragment.this);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Every error type other than INVALID_URL is reported as a connection failure.
                if (downloadResult.getErrorType() == DownloadResult.ErrorType.INVALID_URL) {
                    showInvalidUrl();
                } else {
                    showConnectionFailed();
                }
            }
            super.onPostExecute(mediaInfo);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.setMessage("Loading Image...");
        // During a fetch the dialog is already open, so only its message changes; show runs only
        // when it is hidden.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Clears the thumbnail and turns off all three action buttons and the play icon, undoing what
     * handleMediaInfo enabled, since the result can't be shown.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        thumbnailView.setImageBitmap(null);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("Load Image Failed");
        playIconView.setVisibility(View.INVISIBLE);
        videoButton.setEnabled(false);
        imageButton.setEnabled(false);
        saveButton.setEnabled(false);
    }

    /**
     * A completed or cancelled load only closes the dialog, leaving the buttons as handleMediaInfo
     * set them.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clears any old thumbnail so it is not mistaken for the result of the rejected URL.
     */
    private void showInvalidUrl() {
        thumbnailView.setImageBitmap(null);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("Invalid URL");
    }

    /**
     * Called by fetchMedia when no network is reported and by handleMediaInfo for any error other
     * than INVALID_URL.
     */
    public void showConnectionFailed() {
        thumbnailView.setImageBitmap(null);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("Connection Failed");
    }

    /**
     * Uses the Holo dialog theme over a transparent window background (color 0) and can't be
     * cancelled, so it stays until code dismisses it.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(context,
                android.R.style.Theme_Holo_Dialog);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.setCancelable(false);
    }
}
