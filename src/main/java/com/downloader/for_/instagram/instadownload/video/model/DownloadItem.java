package com.downloader.for_.instagram.instadownload.video.model;

/**
 * A single download entry. id defaults to 0 until setId is called and is separate from downloadId.
 */
public class DownloadItem{
	private String title;
	private String fileName;
	private boolean finished;
	private long downloadId;
	private long id;
	public DownloadItem(long downloadId, String title, String fileName, boolean finished) {
		this.title = title;
		this.fileName = fileName;
		this.finished = finished;
		this.downloadId = downloadId;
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

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Boxed on return, so == on two results compares references.
	 */
	public Long getDownloadId() {
		return downloadId;
	}

	public long getId() {
		return id;
	}
}
