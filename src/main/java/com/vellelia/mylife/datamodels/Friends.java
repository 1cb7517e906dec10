/*
 * Wrapper for a list of ItemChatData that Gson reads from and writes to the JSON key "item".
 */
package com.vellelia.mylife.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Friends {
	@SerializedName("item")
	private ArrayList<ItemChatData> item;

	public ArrayList<ItemChatData> getItem() {
		return item;
	}

	public void setItem(ArrayList<ItemChatData> item) {
		this.item = item;
	}
}
