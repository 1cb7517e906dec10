package com.obveria.youtube.search.lists;

import android.content.Context;

import com.obveria.musicplayer.models.SongsItem;

import java.util.ArrayList;

/**
 * List adapter for the YouTube search results. The rows are the same as the music feed's, so it
 * is that adapter under the search screen's package.
 */
public class CustomListAdapter extends com.obveria.musicplayer.lists.CustomListAdapter {

	/**
	 * The constructor only passes its arguments to the music feed's adapter.
	 */
	public CustomListAdapter(Context context, ArrayList<SongsItem> listData) {
		super(context, listData);
	}
}
