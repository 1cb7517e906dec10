/*
 * Serializable holder for the extra detail of one photo feed item. It keeps the album id, view
 * count, comment permission, pagination and the neighbouring previous and next photos, sets all of
 * them in the constructor and lets setters replace each one.
 */
package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class FeedDetailData implements Serializable
{
    private String albumId;
    /**
     * Stored as the string received, and nothing here converts it to a number.
     */
    private String viewCount;
    /**
     * Kept as a string rather than a boolean, so callers must compare its text to decide whether
     * posting is allowed.
     */
    private String allowPostComment;
    private PaginationData pagination;
    /**
     * prevPhoto and nextPhoto are independent references, and nothing here checks that either one
     * is non-null.
     */
    private PrevPhotoData prevPhoto;
    private NextPhotoData nextPhoto;

    public FeedDetailData(String albumId, String viewCount, String allowPostComment, PaginationData pagination, PrevPhotoData prevPhoto, NextPhotoData nextPhoto)
    {
        this.albumId = albumId;
        this.viewCount = viewCount;
        this.allowPostComment = allowPostComment;
        this.pagination = pagination;
        this.prevPhoto = prevPhoto;
        this.nextPhoto = nextPhoto;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getAllowPostComment() {
        return allowPostComment;
    }

    public void setAllowPostComment(String allowPostComment) {
        this.allowPostComment = allowPostComment;
    }

    public PaginationData getPagination() {
        return pagination;
    }

    public void setPagination(PaginationData pagination) {
        this.pagination = pagination;
    }

    public PrevPhotoData getPrevPhoto() {
        return prevPhoto;
    }

    public void setPrevPhoto(PrevPhotoData prevPhoto) {
        this.prevPhoto = prevPhoto;
    }

    public NextPhotoData getNextPhoto() {
        return nextPhoto;
    }

    public void setNextPhoto(NextPhotoData nextPhoto) {
        this.nextPhoto = nextPhoto;
    }
}
