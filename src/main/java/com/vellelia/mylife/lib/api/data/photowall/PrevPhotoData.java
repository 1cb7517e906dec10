/*
 * Serializable snapshot of the photo before the current one, holding ids, caption, image
 * references, view count and timestamps as strings. Values come in through the eight-argument
 * constructor and change only through the setters.
 */
package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class PrevPhotoData implements Serializable
{
    private String id;
    private String albumId;
    private String message;
    private String thumbnail;
    private String fullSize;
    private String viewCount;
    private String createdTime;
    private String updatedTime;

    /**
     * Parameter order is id, album_id, message, thumbnail, full_size, view_count, created_time,
     * updated_time. Each value is stored unchanged in the matching camel-case field.
     */
    public PrevPhotoData(String id, String album_id, String message, String thumbnail, String full_size, String view_count, String created_time, String updated_time)
    {
        this.id = id;
        this.albumId = album_id;
        this.message = message;
        this.thumbnail = thumbnail;
        this.fullSize = full_size;
        // No conversion is applied, so a non-numeric count is stored as given.
        this.viewCount = view_count;
        this.createdTime = created_time;
        this.updatedTime = updated_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accessor names use snake case, but they read and write the camel-case albumId field.
     */
    public String getAlbum_id() {
        return albumId;
    }

    public void setAlbum_id(String album_id) {
        this.albumId = album_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * getFull_size returns fullSize exactly as it was last set.
     */
    public String getFull_size() {
        return fullSize;
    }

    public void setFull_size(String full_size) {
        this.fullSize = full_size;
    }

    public String getView_count() {
        return viewCount;
    }

    public void setView_count(String view_count) {
        this.viewCount = view_count;
    }

    public String getCreated_time() {
        return createdTime;
    }

    public void setCreated_time(String created_time) {
        this.createdTime = created_time;
    }

    public String getUpdated_time() {
        return updatedTime;
    }

    /**
     * The setter overwrites updatedTime with no validation, so a null value is accepted.
     */
    public void setUpdated_time(String updated_time) {
        this.updatedTime = updated_time;
    }

}
