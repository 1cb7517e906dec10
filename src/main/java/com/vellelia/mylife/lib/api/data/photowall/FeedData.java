/*
 * Serializable record of one photo-wall feed item: sender and recipient, text, tags, pictures,
 * link, type, timestamps, comments, likes and shares, plus the viewer's own like flag and a
 * channel type. The constructor sets every field except feedDetail, which stays null until
 * setFeedDetail attaches it, so readers must handle it being absent. Getters and setters hand over
 * the stored references directly, so the comment list and nested objects are shared with callers.
 */
package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if every non-null referenced object is itself
 * Serializable. This covers the comment list, its elements and each nested data type.
 */
public class FeedData implements Serializable
{
    private String id;
    private UserInfoData fromUserInfo;
    private UserInfoData toUserInfo;
    private String message;
    private String tags;
    private PicturesInfoData pictures;
    private String link;
    private String type;
    /**
     * Timestamps are kept as given strings, and nothing here parses or orders them.
     */
    private String createdTime;
    private String updatedTime;
    private List<CommentInfoData> comment;
    private LikeCountData likes;
    private SharesInfoData shares;

    private FeedDetailData feedDetail;
    /**
     * A plain boolean kept separately from the likes object, and nothing here keeps the two
     * consistent.
     */
    private boolean like;
    private String channelType;

    /**
     * Arguments are positional, and several neighbours share a type: fromUserInfo and toUserInfo,
     * or createdTime and updatedTime. Swapping them compiles silently, so match the order with
     * care.
     */
    public FeedData(String id, UserInfoData fromUserInfo, UserInfoData toUserInfo, String message, String tags, PicturesInfoData pictures, String link, String type, String createdTime, String updatedTime, List<CommentInfoData> comment, LikeCountData likes, SharesInfoData shares, boolean like, String channelType)
    {
        this.id = id;
        this.fromUserInfo = fromUserInfo;
        this.toUserInfo = toUserInfo;
        this.message = message;
        this.tags = tags;
        this.pictures = pictures;
        this.link = link;
        this.type = type;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.comment = comment;
        this.likes = likes;
        this.shares = shares;

        this.like = like;
        this.channelType = channelType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserInfoData getFromUserInfo() {
        return fromUserInfo;
    }

    public void setFromUserInfo(UserInfoData fromUserInfo) {
        this.fromUserInfo = fromUserInfo;
    }

    public UserInfoData getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(UserInfoData toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    public PicturesInfoData getPictures() {
        return pictures;
    }

    public void setPictures(PicturesInfoData pictures) {
        this.pictures = pictures;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this feed item.
     */
    public List<CommentInfoData> getComment() {
        return comment;
    }

    public void setComment(List<CommentInfoData> comment) {
        this.comment = comment;
    }

    public LikeCountData getLikes() {
        return likes;
    }

    public void setLikes(LikeCountData likes) {
        this.likes = likes;
    }

    public SharesInfoData getShares() {
        return shares;
    }

    public void setShares(SharesInfoData shares) {
        this.shares = shares;
    }
    public FeedDetailData getFeedDetail()
    {
        return feedDetail;
    }

    /**
     * Replaces any earlier detail, and passing null makes getFeedDetail return null again.
     */
    public void setFeedDetail(FeedDetailData feedDetail)
    {
        this.feedDetail = feedDetail;
    }

}
