package com.vellelia.mylife.datamodels;

/**
 * A category of exclusive content.
 */
public class GetContentCategory {

	/**
	 * Only contentCategoryId and contentCategoryNameTh have getters. The other names, groupId,
	 * parentCategoryId and categoryPath can only be set.
	 */
	String contentCategoryId;
	String contentCategoryNameTh;
	String contentCategorynameEn;
	String groupId;
	String nameTh;
	String nameEn;
	String parentCategoryId;
	String categoryPath;

	public String getContentCategoryId() {
		return contentCategoryId;
	}

	public void setContentCategoryId(String contentCategoryId) {
		this.contentCategoryId = contentCategoryId;
	}

	public String getContentCategoryNameTh() {
		return contentCategoryNameTh;
	}

	public void setContentCategoryNameTh(String contentCategoryNameTh) {
		this.contentCategoryNameTh = contentCategoryNameTh;
	}

	/**
	 * The setter's name keeps the lower-case "n" of its field.
	 */
	public void setContentCategorynameEn(String contentCategorynameEn) {
		this.contentCategorynameEn = contentCategorynameEn;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setNameTh(String nameTh) {
		this.nameTh = nameTh;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public void setCategoryPath(String categoryPath) {
		this.categoryPath = categoryPath;
	}
}
