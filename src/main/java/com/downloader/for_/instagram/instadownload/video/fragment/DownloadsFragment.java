/*
 * Shows two lists on one screen: downloads still in progress from pendingItems, and saved media
 * reloaded from AppUtils.listDownloads into historyDownloads. onCreate creates both lists and
 * registers downloadReceiver for the system download-complete broadcast, so it must run before
 * onCreateView hands those lists to their adapters; onDestroy unregisters the receiver. When a
 * download finishes, the receiver looks up its row in DownloadManager and toasts success or
 * cancel. It may switch to tab 2 and offer a rating dialog, then half a second later drops the
 * finished item from the pending list and reloads the history. removeDownload keeps the pending
 * header in step with the list and sizes the list to at most three rows.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.for_.instagram.instadownload.video.MainActivity;
import com.downloader.for_.instagram.instadownload.video.R;
import com.downloader.for_.instagram.instadownload.video.adapter.DownloadListAdapter;
import com.downloader.for_.instagram.instadownload.video.adapter.SavedMediaAdapter;
import com.downloader.for_.instagram.instadownload.video.util.AppUtils;
import com.downloader.for_.instagram.instadownload.video.model.DownloadItem;
import com.downloader.for_.instagram.instadownload.video.views.RatingDialog;

import java.util.ArrayList;

public class DownloadsFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private ListView historyList;
    private ListView pendingList;
    private View titleDivider;
    private TextView titleLabel;
    private DownloadListAdapter pendingAdapter;
    private SavedMediaAdapter historyAdapter;
    private ArrayList<DownloadItem> historyDownloads;
    /**
     * The same list object is passed to DownloadListAdapter in onCreateView, so items added here
     * from outside appear once removeDownload calls notifyDataSetChanged.
     */
    public ArrayList<DownloadItem> pendingItems;
    /**
     * Cleared just before the first rating prompt, so a fragment instance prompts at most once
     * whatever the stored preference says.
     */
    public boolean ratingEnabled = true;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A missing id extra falls back to 0; removeDownload ignores ids not above 0, so
                // such a broadcast removes no pending row but still refreshes the screen.
                long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                DownloadManager mgr = (DownloadManager) DownloadsFragment.this.context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = mgr.query(query);
                // An empty cursor means no row for this id and is reported as a cancel; for a
                // found row the status column picks the toast.
                if (c.moveToFirst()) {
                    if (c.getCount() > 0) {
                        int fileNameIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);

                        String result = c.getString(fileNameIdx);
                        Log.d("ABCBA", result);
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        // Any status other than successful, failed included, is reported as a
                        // cancel.
                        if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                            Toast toast = Toast.makeText(DownloadsFragment.this.context, "SUCCESSFULLY DOWNLOAD", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // Clearing ratingEnabled before scheduling stops a second quick
                            // completion from queuing another dialog.
                            if (shouldShowRating()) {
                                ratingEnabled = false;
                                try {
                                    final MainActivity activity = (MainActivity) getActivity();
                                    if (activity != null) {
                                        activity.selectTab(2, false);
                                    }
                                    // The dialog is delayed two seconds so the tab switch finishes
                                    // first; a screen no longer attached by then shows none.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                new RatingDialog(activity).show();
                                            }
                                        }
                                    }, 2000);
                                } catch (NullPointerException npe) {
                                }
                            }

                        } else {
                            Toast toast = Toast.makeText(DownloadsFragment.this.context, "CANCELED DOWNLOAD", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(DownloadsFragment.this.context, "CANCELED DOWNLOAD", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Closed on both the found and not-found paths before the delayed cleanup is
                // queued.
                c.close();

                // Handler() binds to the looper of the thread running onReceive, and the 500 ms
                // delay lets the toast appear first; exceptions in the cleanup are only logged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            removeDownload(downloadId);
                            refreshHistory();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

            }
        }
    };

    /**
     * Refills historyDownloads in place instead of replacing it, because historyAdapter was built
     * on this same list object; a null result leaves the history empty.
     */
    private void refreshHistory() {
        historyDownloads.clear();
        ArrayList<DownloadItem> downloads = AppUtils.listDownloads();
        if (downloads != null) historyDownloads.addAll(downloads);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Cached height of one pending row in pixels; 0 means not measured yet.
     */
    int itemHeight = 0;

    /**
     * Measures row 0 once and treats every row as that tall; a null view or a failed measure falls
     * back to the item_download_height dimension.
     */
    private void resizeListView() {
        if (itemHeight == 0) {
            int maxWidth = pendingList.getWidth();
            int widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.UNSPECIFIED);
            // A spec of 0 encodes UNSPECIFIED with size 0, letting the sample row take its natural
            // height.
            int heightMeasuredSpec = 0;
            View listItem = pendingAdapter.getView(0, null, pendingList);
            if (listItem != null) {
                try {
                    listItem.measure(widthMeasuredSpec, heightMeasuredSpec);
                    itemHeight = listItem.getMeasuredHeight();
                } catch (Exception e) {
                    itemHeight = getResources().getDimensionPixelSize(R.dimen.item_download_height);
                }
            } else
                itemHeight = getResources().getDimensionPixelSize(R.dimen.item_download_height);
        }
        // With an 80 px row, 2 items give 160 px and 3 give 240 px; 5 items are capped at 3 rows,
        // also 240 px.
        if (pendingAdapter.getCount() < 4)
            pendingList.getLayoutParams().height = itemHeight * pendingAdapter.getCount();
        else
            pendingList.getLayoutParams().height = itemHeight * 3;
    }

    /**
     * True only while ratingEnabled is set and the "rating" preferences hold 0 or 1 under "show
     * rating", which reads as 0 when absent. Any other stored value gives false. So does an
     * exception such as a null context once detached.
     */
    public boolean shouldShowRating() {
        boolean show = false;
        try {
            SharedPreferences pref = getContext().getSharedPreferences("rating", Context.MODE_PRIVATE);
            int showRating = pref.getInt("show rating", 0);
            if (ratingEnabled && (showRating == 0 || showRating == 1)) {
                show = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return show;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_downloads2, null);

        pendingList = (ListView) rootView.findViewById(R.id.lv_fragment_downloads_pending);
        historyList = (ListView) rootView.findViewById(R.id.list_fragment_downloads);

        titleDivider = rootView.findViewById(R.id.divTitle);
        titleLabel = (TextView) rootView.findViewById(R.id.lbTitle);

        // Both adapters take the lists built in onCreate, so onCreate must have run before this
        // view is created.
        pendingAdapter = new DownloadListAdapter(context, pendingItems, this);
        historyAdapter = new SavedMediaAdapter(context, historyDownloads);

        pendingList.setAdapter(pendingAdapter);
        historyList.setAdapter(historyAdapter);
        // refreshHistory loads saved media, and removeDownload(0) removes nothing but sets the
        // header visibility and list height for the current pendingItems.
        refreshHistory();
        removeDownload(0);
        return rootView;
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Removes the pending item with the given id (if any) and updates the pending list header and height.
     *
     * @param downloadId download Id
     */
    public void removeDownload(long downloadId) {
        try {
            if (downloadId > 0) {
                // Matches on getId(), not getTimestamp(); only the first match is removed, and
                // the break avoids a ConcurrentModificationException.
                if (pendingItems != null && pendingItems.size() > 0) {
                    for (DownloadItem item : pendingItems) {
                        if (item.getId() == downloadId) {
                            pendingItems.remove(item);
                            break;
                        }
                    }
                }
            }

            // The list hears every change, the removal of its last row too.
            pendingAdapter.notifyDataSetChanged();
            // With items the header shows and the list is resized; with none, header and divider
            // are GONE and the height is 0 so the list takes no space.
            if (pendingItems != null && pendingItems.size() > 0) {
                titleLabel.setVisibility(View.VISIBLE);
                titleDivider.setVisibility(View.VISIBLE);
                resizeListView();
            } else {
                titleLabel.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
                pendingList.getLayoutParams().height = 0;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept so registerReceiver and unregisterReceiver use the same
        // context and pair up.
        context = getActivity();
        historyDownloads = new ArrayList<>();
        pendingItems = new ArrayList<>();
        // Registered for the whole fragment lifetime, so completions arrive even while no view
        // exists.
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        context.unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
