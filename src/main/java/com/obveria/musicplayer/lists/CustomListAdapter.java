package com.obveria.musicplayer.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obveria.musicplayer.models.SongsItem;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

/**
 * List adapter for YouTube results: one row per SongsItem with its thumbnail, title, channel,
 * duration and view count. Rows are in the order of the given list, so a row's position is the
 * item's index in it.
 */
public class CustomListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept, not copied, so its contents are what the rows show.
	 */
	private ArrayList<SongsItem> listData;
	private LayoutInflater layoutInflater;

	public CustomListAdapter(Context context, ArrayList<SongsItem> listData) {
		this.listData = listData;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay with an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and looked up. A recycled row reuses the views cached in its
		// tag.
		if (convertView == null) {
			// Passing false gives the row the parent's layout params but leaves attaching it to
			// the list.
			convertView = layoutInflater.inflate(R.layout.muze_youtube_list_item, parent, false);
			holder = new ViewHolder();
			holder.imThumbnail = (ImageView) convertView.findViewById(R.id.muze_list_thumbnail);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.muze_list_title);
			holder.txtChannel = (TextView) convertView.findViewById(R.id.muze_list_channel);
			holder.txtDuration = (TextView) convertView.findViewById(R.id.muze_list_duration);
			holder.txtViews = (TextView) convertView.findViewById(R.id.muze_list_views);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SongsItem item = listData.get(position);
		holder.txtTitle.setText(item.getTitle());
		holder.txtChannel.setText(item.getChannelTitle());
		holder.txtDuration.setText(item.getDuration());
		// The count is text and is shown as it is, with " views" after it.
		holder.txtViews.setText(item.getCountView() + " views");

		// A recycled row gets the new item's thumbnail; AQuery keeps the bitmap in its memory and
		// file caches.
		new AQuery(convertView).id(holder.imThumbnail).image(item.getThumbnailUrl(), true, true);

		return convertView;
	}

	static class ViewHolder {
		ImageView imThumbnail;
		TextView txtTitle;
		TextView txtChannel;
		TextView txtDuration;
		TextView txtViews;
	}
}
