package com.downloader.for_.instagram.instadownload.video.model;

/**
 * Result of resolving a download. It starts as unsuccessful with INVALID_URL until the setters say
 * otherwise.
 */
public class DownloadResult {
    public enum ErrorType {
        INVALID_URL, CONNECT_FAIL
    }

    private String url = null;
    private String fileName = null;
    private Boolean success = false;
    /**
     * Defaults to INVALID_URL, so a result whose type was never set reads as an invalid URL.
     */
    private ErrorType errorType = ErrorType.INVALID_URL;

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * An empty string counts as no URL, the same as null.
     */
    public boolean hasUrl() {
        return url != null && url.length() > 0;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean hasFileName() {
        return fileName != null && fileName.length() > 0;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public Boolean getSuccess() {
        return success;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
