/*
 * Gson holder that maps the JSON key "item" to a list of ItemGroupData, exposed through getItem
 * and setItem.
 */
package com.vellelia.mylife.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupData {
	@SerializedName("item")
	private ArrayList<ItemGroupData> ItemGroup;

	public ArrayList<ItemGroupData> getItem() {
		return ItemGroup;
	}

	public void setItem(ArrayList<ItemGroupData> item) {
		ItemGroup = item;
	}
}
