/*
 * Plain holder for one YouTube video: its id, title, view count, four thumbnail URLs and duration,
 * plus an optional badge and uploader. The copy constructor takes every field from another
 * instance. It passes duration and view count through Utilities formatters, so the copy holds
 * display strings in those two fields, while the rest are carried over as they are.
 */
package com.obveria.sdk.youtube.models;

import com.obveria.sdk.youtube.utils.Utilities;

/**
 * Store necessary field
 **/
public class MuzeYouTubeContent {

    /**
     * Read and written through getVideoID and setVideoID, spelled with a capital D.
     */
    private String videoId;
    private String title;
    /**
     * Kept as a String. It holds whatever the setter was given, or the comma-formatted text
     * produced by the copy constructor.
     */
    private String viewCount;
    private String thumbnailUrl_default;
    private String thumbnailUrl_standard ;
    private String thumbnailUrl_Medium ;
    private String thumbnailUrl_High;
    /**
     * Holds the raw value passed to setDuration, or the converted text when the object was built
     * by the copy constructor.
     */
    private String duration;
    //Optional
    private String statBadge ;
    private String uploader;

    /**
     * All fields stay null until their setters are called.
     */
    public MuzeYouTubeContent() {
    }

    /*
    Copies another content, formatting its duration and view count for display
    */

    public MuzeYouTubeContent(MuzeYouTubeContent youtubeInfo) {

        videoId = youtubeInfo.getVideoID();
        title = youtubeInfo.getTitle();
        // The converted value replaces the source's raw duration, so this field differs from
        // youtubeInfo.getDuration().
        duration = Utilities.getYouTubeContentDuration(youtubeInfo.getDuration());
        statBadge = youtubeInfo.getStatBadge();
        thumbnailUrl_standard = youtubeInfo.getThumbnailUrl_standard();
        thumbnailUrl_High = youtubeInfo.getThumbnailUrl_High();
        thumbnailUrl_default = youtubeInfo.getThumbnailUrl_default();
        thumbnailUrl_Medium = youtubeInfo.getThumbnailUrl_Medium();
        uploader = youtubeInfo.getUploader();
        // Formatted the same way as duration. Copying an instance that was already built this way
        // runs its view count through the formatter a second time.
        viewCount = Utilities.getYoutubeViewCountsWithComma(youtubeInfo.getViewCount());

    }



    /*
    Important Getter and Setter
     */

    public String getVideoID() {
        return videoId;
    }

    public void setVideoID(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViewCount() {
        return viewCount;
    }

    /**
     * Stores the value as given. Only the copy constructor applies the comma formatting.
     */
    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getThumbnailUrl_default() {
        return thumbnailUrl_default;
    }

    public void setThumbnailUrl_default(String thumbnailUrl_default) {
        this.thumbnailUrl_default = thumbnailUrl_default;
    }

    public String getThumbnailUrl_standard() {
        return thumbnailUrl_standard;
    }

    public void setThumbnailUrl_standard(String thumbnailUrl_standard) {
        this.thumbnailUrl_standard = thumbnailUrl_standard;
    }

    public String getThumbnailUrl_Medium() {
        return thumbnailUrl_Medium;
    }

    public void setThumbnailUrl_Medium(String thumbnailUrl_Medium) {
        this.thumbnailUrl_Medium = thumbnailUrl_Medium;
    }

    public String getThumbnailUrl_High() {
        return thumbnailUrl_High;
    }

    public void setThumbnailUrl_High(String thumbnailUrl_High) {
        this.thumbnailUrl_High = thumbnailUrl_High;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * No conversion happens here, unlike in the copy constructor.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }



    /*
    Other Optional
     */


    public String getStatBadge() {
        return statBadge;
    }

    public void setStatBadge(String statBadge) {
        this.statBadge = statBadge;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

}
