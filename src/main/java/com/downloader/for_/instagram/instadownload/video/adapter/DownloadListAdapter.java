/*
 * Binds a list of DownloadItem entries to rows that show a thumbnail, a title and a video badge,
 * and lets the user cancel a download from any row. A row's button calls confirmCancel. Its OK
 * handler asks DownloadManager whether the download is still running, removes it there, then
 * passes the id to the owning DownloadsFragment. The adapter keeps the caller's list reference
 * rather than a copy, so changes the caller makes appear after notifyDataSetChanged.
 */
package com.downloader.for_.instagram.instadownload.video.adapter;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.downloader.for_.instagram.instadownload.video.R;
import com.downloader.for_.instagram.instadownload.video.fragment.DownloadsFragment;
import com.downloader.for_.instagram.instadownload.video.model.DownloadItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class DownloadListAdapter extends BaseAdapter {
	/**
	 * Receives the id of each cancelled download. When it is null, cancelling only affects
	 * DownloadManager.
	 */
	private DownloadsFragment listener;
	
	private ArrayList<DownloadItem> items;
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	
	private Context context;
	
	public DownloadListAdapter(Context context, ArrayList<DownloadItem> items, DownloadsFragment listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Returns true only when DownloadManager reports at least one download removed. A null context
	 * or an id of 0 or below skips the call and returns false.
	 */
	private boolean removeDownload(long id) {
		boolean canceled = false;
		if(context != null && id > 0) {
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			
			int count = downloadManager.remove(id);
			if(count > 0) {
				canceled = true;
			}
		}
		
		return canceled;
	}
	
	/**
	 * True only while the download is still running, so finished, paused or failed downloads are
	 * never cancelled.
	 */
	private boolean isDownloadRunning(long id) {
		boolean running = false;
		
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(id);
		
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		Cursor cursor = downloadManager.query(query);
		
		// An unknown id gives an empty cursor, so moveToFirst fails and the result stays false.
		if(cursor.moveToFirst()) {
			// Get download status
			if(cursor.getCount() > 0) {
				// Download status
				int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				
				// Only a download that is still running can be cancelled
				if(downloadStatus == DownloadManager.STATUS_RUNNING) {
					running = true;
				}
			}
		}
		
		// The cursor is closed whether or not a matching row was found.
		cursor.close();
		
		return running;
	}
	
	public DownloadItem getDownloadItem(int index) {
		// A null list gives null, but an index outside the list still throws from get.
		return (items == null) ? null : items.get(index);
	}
	
	public void confirmCancel(final int position) {
		// The item is captured here, so the OK handler acts on this item even if the list changes
		// while the dialog is open.
		final DownloadItem item = items.get(position);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String title;
		// The Video text is chosen when isVideo() is true, matching the play badge shown in
		// getView.
		String message = ((items.get(position).isVideo()) ? "Are you sure to cancel downloading this Video?" : "Are you sure to cancel downloading this Image?");
		title = "CANCEL DOWNLOAD";
		
		builder.setTitle(title);
        builder.setMessage(message)
               .setCancelable(true)
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            	   @Override
            	   public void onClick(DialogInterface dialog, int id) {
            		   // A download that finished while the dialog was open fails this check and
            		   // is left alone. The fragment is told only after DownloadManager has been
            		   // asked to remove the download.
            		   if(item != null && isDownloadRunning(item.getId())) {
            			   removeDownload(item.getId());
            			   if(listener != null) {
            				   listener.removeDownload(item.getId());
            			   }
            		   }
            	   }
                })
               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.dismiss();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getDownloadItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadViewHolder holder;
		
		// Rows are recycled. A new row is inflated and its views are cached in a
		// DownloadViewHolder tag, while a reused row takes the holder from its tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.downloader_item, null); 
			holder = new DownloadViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.retrieve);
			holder.menuButton = (ImageButton) convertView.findViewById(R.id.remove_button);
			holder.playBadge = (ImageView) convertView.findViewById(R.id.play_badge);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}
		
		DownloadItem item = items.get(position);
		
		ImageView thumbnail = holder.thumbnail; 
		TextView title = holder.title;
		
		if(item != null) {
			// Clearing the bitmap first keeps a recycled row from showing the previous item's
			// thumbnail while the loader fetches this one. The file name is passed unchanged as
			// the image URI, with a target size of 100 by 100.
			thumbnail.setImageBitmap(null);
			imageLoader.displayImage(item.getFileName(), thumbnail,
					new ImageSize(100, 100));
			title.setText(item.getTitle());
			if(item.isVideo()) {
				holder.playBadge.setVisibility(View.VISIBLE);
			} else {
				holder.playBadge.setVisibility(View.GONE);
			}
		}
		
		ImageButton menuButton = holder.menuButton;
		
		// The listener is replaced on every bind so it carries this row's current position, not
		// the position the recycled view was first built for.
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmCancel(position);
			}
		});
		return convertView;
	}
	
	class DownloadViewHolder {
		ImageView thumbnail;
		TextView title;
		ImageButton menuButton;
		ImageView playBadge;
	}
}
