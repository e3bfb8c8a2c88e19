/*
 * Binds saved DownloadItem files to rows with a thumbnail, a title, a video badge and view, share
 * and delete buttons. getView loads each thumbnail from the local file and wires the buttons. View
 * and share send intents whose MIME type follows isVideo(), and delete opens showDeleteDialog. On
 * confirmation the file is deleted and its cached thumbnail is evicted. The item is then dropped
 * from the list and the media scanner is notified.
 */
package com.downloader.for_.instagram.instadownload.video.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.for_.instagram.instadownload.video.R;
import com.downloader.for_.instagram.instadownload.video.config.AppConstants;
import com.downloader.for_.instagram.instadownload.video.model.DownloadItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;

public class SavedMediaAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DownloadItem> items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public SavedMediaAdapter(Context context, ArrayList<DownloadItem> items) {
		this.context = context;
		// The caller's list is kept as is, so a deletion in showDeleteDialog also removes the item
		// from the caller's list.
		this.items = items;
		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public DownloadItem getSavedItem(int index) {
		return (items == null) ? null : items.get(index);
	}
	
	/**
	 * The title and message depend on whether the item is a video.
	 */
	public void showDeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String message;
		String title;
		if(items.get(position).isVideo()) {
			message = "Are you sure to delete this Video?";
			title = "DELETE VIDEO";
		} else {
			message = "Are you sure to delete this Image?";
			title = "DELETE IMAGE";
		}
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item is looked up when OK is pressed, not when the dialog opens, so the
				// handler uses whatever sits at this position at that moment.
				DownloadItem item = items.get(position);
				File file = new File(item.getFileName());
				// If delete returns false nothing else happens: no toast is shown and the item
				// stays in the list.
				if(file.delete()) {
					if(item != null) {
						MemoryCacheUtils.removeFromCache("file://" + item.getFileName(), ImageLoader.getInstance().getMemoryCache());
						DiskCacheUtils.removeFromCache("file://" + item.getFileName(), ImageLoader.getInstance().getDiskCache());
						Toast toast = Toast.makeText(context, "SUCCESSFULLY DELETED", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// Removing the item and notifying makes the list rebuild without this row.
						// Every later row moves up one position.
						items.remove(item);
						notifyDataSetChanged();
						
						// From KitKat on, a scan request for this one file is broadcast. Older
						// versions get a media-mounted broadcast for the whole external storage
						// path.
						if(AppConstants.hasKitKat) {
							context.sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
						} else {
							context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + AppConstants.externalStoragePath)));
						}
					}
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSavedItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when an item is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SavedMediaViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.saved_room, null);
			holder = new SavedMediaViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.retrieve);
			holder.viewButton = (ImageButton) convertView.findViewById(R.id.view_button);
			holder.shareButton = (ImageButton) convertView.findViewById(R.id.share_button);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.remove_button);
			holder.playBadge = (ImageView) convertView.findViewById(R.id.play_badge);
			convertView.setTag(holder);
		} else {
			holder = (SavedMediaViewHolder) convertView.getTag();
		}
		
		// Declared final so the view and share listeners below can use this item.
		final DownloadItem item = items.get(position);
		ImageView thumbnail = holder.thumbnail; 
		TextView title = holder.title;
		
		if(item != null) {
			thumbnail.setImageBitmap(null);
			imageLoader.displayImage("file://" + item.getFileName(), thumbnail,
					new ImageSize(208, 208));
			title.setText(item.getTitle());
			if(item.isVideo()) {
				holder.playBadge.setVisibility(View.VISIBLE);
			} else {
				holder.playBadge.setVisibility(View.GONE);
			}
		}
		
		ImageButton viewButton = holder.viewButton;
		ImageButton shareButton = holder.shareButton;
		ImageButton deleteButton = holder.deleteButton;
		
		// Videos open as MP4 and the rest as JPEG, so the MIME type follows isVideo().
		viewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if(item.isVideo()) {
					intent.setDataAndType(Uri.fromFile(new File(item.getFileName())), "video/mp4");
				} else {
					intent.setDataAndType(Uri.fromFile(new File(item.getFileName())), "image/jpeg");
				}
				context.startActivity(intent);
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The file goes in EXTRA_STREAM, and a chooser is always shown in place of a
				// default app.
				Intent intent = new Intent(Intent.ACTION_SEND);
				if(item.isVideo()) {
					intent.setType("video/mp4");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item.getFileName())));
				} else {
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item.getFileName())));
				}
				context.startActivity(Intent.createChooser(intent, "Share via"));
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the position is passed, and showDeleteDialog reads the item from the list
				// itself.
				showDeleteDialog(position);
			}
		});
		return convertView;
	}
	
	class SavedMediaViewHolder {
		ImageView thumbnail;
		TextView title;
		ImageButton viewButton, shareButton, deleteButton;
		ImageView playBadge;
	}
}
