/*
 * Serializable pair made of a list of converted file entries and an array of thumbnail strings.
 */
package com.vellelia.mylife.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class ExclusiveContentFileData implements Serializable {

	ArrayList<ExclusiveContentFileConvertData> exclusiveContentFileConvertList;

	String[] thumbnail;

	/**
	 * The list and the array are both kept by reference, not copied.
	 */
	public ExclusiveContentFileData(
			ArrayList<ExclusiveContentFileConvertData> exclusiveContentFileConvertList,
			String[] thumbnail) {

		this.exclusiveContentFileConvertList = exclusiveContentFileConvertList;
		this.thumbnail = thumbnail;
	}

	public ArrayList<ExclusiveContentFileConvertData> getExclusiveContentFileConvertList() {
		return exclusiveContentFileConvertList;
	}

	public void setExclusiveContentFileConvertList(
			ArrayList<ExclusiveContentFileConvertData> exclusiveContentFileConvertList) {
		this.exclusiveContentFileConvertList = exclusiveContentFileConvertList;
	}

	/**
	 * Returns the array that is held, so writing into it changes this object.
	 */
	public String[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String[] thumbnail) {
		this.thumbnail = thumbnail;
	}

}
