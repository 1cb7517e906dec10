package com.vellelia.mylife.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An exclusive content item of the Enjoy tab, with its chat room and files.
 */
public class ExclusiveContentData implements Serializable {

	String id;
	String type;
	String title;
	String description;
	String contentCategoryId;
	String chatRoom;
	/**
	 * Both arrays are stored as given, not copied, and neither has a getter.
	 */
	String[] tags;
	String[] groupIdList;
	String quotaGroupId;
	String createdBy;
	String createdName;
	String createdAt;
	String updatedBy;
	String updatedAt;
	/**
	 * Serializing this object also serializes each ExclusiveContentFileData in the list, so that
	 * type must be serializable as well.
	 */
	ArrayList<ExclusiveContentFileData> exclusiveContentFileList;

	public ExclusiveContentData(String id, String type, String title, String description,
			String contentCategoryId, String chatRoom, String[] tags,
			String[] groupIdList, String quotaGroupId, String createdBy,
			String createdName, String createdAt, String updatedBy, String updatedAt,
			ArrayList<ExclusiveContentFileData> exclusiveContentFileList) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.description = description;
		this.contentCategoryId = contentCategoryId;
		this.chatRoom = chatRoom;
		this.tags = tags;
		this.groupIdList = groupIdList;
		this.quotaGroupId = quotaGroupId;
		this.createdBy = createdBy;
		this.createdName = createdName;
		this.createdAt = createdAt;
		this.updatedBy = updatedBy;
		this.updatedAt = updatedAt;
		this.exclusiveContentFileList = exclusiveContentFileList;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getContentCategoryId() {
		return contentCategoryId;
	}

	/**
	 * The room a user is taken to from this content.
	 */
	public String getChatRoom() {
		return chatRoom;
	}

	public ArrayList<ExclusiveContentFileData> getExclusiveContentFileList() {
		return exclusiveContentFileList;
	}
}
