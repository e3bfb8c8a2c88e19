/*
 * Holds an outcome with an optional image URL, an optional video URL, a success flag and an error
 * kind. A fresh instance reports failure with INVALID_URL until the setters change it. hasImageUrl
 * and hasVideoUrl treat null and an empty string alike as absent.
 */
package com.downloader.for_.instagram.instadownload.video.model;

public class DownloadResult {
    public enum ErrorType {
        INVALID_URL, CONNECT_FAIL
    }

    private String imageUrl = null;
    private String videoUrl = null;
    private Boolean success = false;
    /**
     * setSuccess does not reset this, so a successful result still reports INVALID_URL unless
     * setErrorType is called.
     */
    private ErrorType errorType = ErrorType.INVALID_URL;

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean hasImageUrl() {
        return imageUrl != null && imageUrl.length() > 0;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean hasVideoUrl() {
        return videoUrl != null && videoUrl.length() > 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Boolean getSuccess() {
        return success;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
