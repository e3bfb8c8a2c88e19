package com.downloader.for_.instagram.instadownload.video.model;

/**
 * A single download entry. id defaults to 0 until setId is called and is separate from timestamp.
 */
public class DownloadItem{
	private String title;
	private String fileName;
	private boolean video;
	private long timestamp;
	private long id;
	public DownloadItem(long timestamp, String title, String fileName, boolean video) {
		this.title = title;
		this.fileName = fileName;
		this.video = video;
		this.timestamp = timestamp;
	}

	public String getFileName(){
		return fileName;
	}

	public void setId(long id){
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isVideo() {
		return video;
	}

	/**
	 * Boxed on return, so == on two results compares references.
	 */
	public Long getTimestamp() {
		return timestamp;
	}

	public long getId() {
		return id;
	}
}
