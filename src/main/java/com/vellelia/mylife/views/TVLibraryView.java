/*
 * Shows a pull-to-refresh list of TV channels, each row with a thumbnail, a channel name and two
 * buttons that open the channel's info screen. The controller, which must be a
 * TVLibraryController, receives refresh gestures. It hands new content in through setLayout, then
 * calls notifyDataSetChanged to redraw the rows and onRefreshComplete to end the pull indicator.
 * setShowLoading toggles a separate loading overlay.
 */
package com.vellelia.mylife.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.activities.TvInfoActivity;
import com.vellelia.mylife.controllers.TVLibraryController;
import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.helper.ImageHelper;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class TVLibraryView extends ASCoreFragmentView {

	private PullToRefreshListView lvTvNative;
	private TvNativeAdapter tvNativeAdapter;
	private ArrayList<TVContentData> listTvContentsData;
	private TVLibraryController mController;

	private RelativeLayout loading;

	public TVLibraryView(ASCoreController aController) {
		super(aController);
	}

	@Override
	protected void initLayout() {

		fragAct.setContentView(R.layout.tvlibrary);

		// The cast throws ClassCastException if this view is built with any other controller type,
		// and that controller is also used as the list's refresh listener.
		mController = (TVLibraryController) controller;

		// Created before the adapter is attached, so getCount sees an empty list rather than null
		// on the first layout pass.
		listTvContentsData = new ArrayList<TVContentData>();
		tvNativeAdapter = new TvNativeAdapter();

		lvTvNative = (PullToRefreshListView) fragAct.findViewById(R.id.lv_tv_native);
		lvTvNative.setOnRefreshListener(mController);
		lvTvNative.setAdapter(tvNativeAdapter);

		loading = (RelativeLayout) fragAct.findViewById(R.id.loading_dialog);
	}

	@Override
	protected void initValue() {
	}

	@Override
	public void cleanUp() {
	}

	/**
	 * Only swaps the reference the adapter reads; nothing is redrawn until notifyDataSetChanged is
	 * called.
	 */
	public void setLayout(ArrayList<TVContentData> listTvContent) {
		listTvContentsData = listTvContent;
	}

	public class TvNativeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listTvContentsData.size();
		}

		@Override
		public Object getItem(int position) {
			return listTvContentsData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) fragAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tv_feed_item, null);

				holder = new ViewHolder();

				holder.tvDisplayCh = (TextView) convertView.findViewById(R.id.tv_display_ch_name);
				holder.ivDisplayCh = (ImageView) convertView.findViewById(R.id.iv_display_ch);

				holder.tToInfo = (Button) convertView.findViewById(R.id.tv_to_info);
				holder.tvToWatch = (Button) convertView.findViewById(R.id.tv_to_watch);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Made final so the click listeners below open the item this row shows at bind time.
			final TVContentData tvContentData = listTvContentsData.get(position);
			ImageHelper.loadImage(fragAct, tvContentData.getThumbnail(), R.drawable.default_tv_black, holder.ivDisplayCh);
			holder.tvDisplayCh.setText(tvContentData.getChannelName());

			// Listeners are set on every bind, not only at inflation, because a recycled row must
			// point at its new item; setting them once would open the channel the row showed
			// first.
			holder.tToInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentSocial = new Intent(fragAct, TvInfoActivity.class);
					intentSocial.putExtra("tv_info", tvContentData);
					intentSocial.putExtra("isshowbuttonsend", true);
					intentSocial.putExtra("watch", false);
					// Both buttons use request code 3017 and differ only in the watch extra, which
					// is false here and true for the watch button.
					fragAct.startActivityForResult(intentSocial, 3017);
				}
			});

			holder.tvToWatch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentSocial = new Intent(fragAct, TvInfoActivity.class);
					intentSocial.putExtra("tv_info", tvContentData);
					intentSocial.putExtra("isshowbuttonsend", true);
					intentSocial.putExtra("watch", true);
					fragAct.startActivityForResult(intentSocial, 3017);
				}
			});

			return convertView;
		}

	}

	private static class ViewHolder {
		ImageView ivDisplayCh;
		TextView tvDisplayCh;
		Button tToInfo;
		Button tvToWatch;
	}

	public void setShowLoading(boolean bool) {

		if (bool == true) {

			loading.setVisibility(View.VISIBLE);

		} else {

			loading.setVisibility(View.GONE);
		}

	}

	public void notifyDataSetChanged() {
		tvNativeAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the pull-to-refresh header to its idle state; call it after each refresh finishes,
	 * or the header stays in its refreshing state.
	 */
	public void onRefreshComplete() {
		lvTvNative.onRefreshComplete();
	}
	
	

}
