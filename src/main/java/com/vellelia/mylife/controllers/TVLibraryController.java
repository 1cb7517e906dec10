/*
 * Loads TV channel listings from a paged web service, turns the JSON into TVContentData items and
 * hands them to TVLibraryView for display. initValue builds a pipe-joined group filter from the
 * campus info keys and starts the first load through refreshTVview. A pull from the top reloads
 * from offset 0 and replaces the list through parsingData. A pull from the bottom moves the offset
 * on by 10 and appends the next page through parsingFeedAdded. All requests share one
 * tvNativeService, and each resets its response handler before calling getTv, so whichever handler
 * was set last decides how the reply is parsed.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.httpservices.TvNativeHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.AlphanumericSorting;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.TVLibraryView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVLibraryController extends ASCoreController implements PullToRefreshBase.OnRefreshListener<ListView>{
	//Variables
	private ArrayList<TVContentData> tvContentsDataList = new ArrayList<TVContentData>();
	/**
	 * Holds only the page parsed by the latest parsingFeedAdded call, before it is appended to
	 * tvContentsDataList.
	 */
	private ArrayList<TVContentData> tvContentsDataListTmp;
	/**
	 * Filter sent with every request, made of the campus group keys joined by "|"; sorted keys a,
	 * b, c give "a|b|c", and it stays empty when no campus info is available.
	 */
	private String groupId = "";
	private TvNativeHttpService tvNativeService;
	private JSONArray jAry;
	/**
	 * Offset of the last page requested, stepping by the page size of 10 used in every getTv call;
	 * after the first load and two bottom pulls it is 20.
	 */
	private int mLoadMoreTv = 10;
	TVLibraryView mView;

	public TVLibraryController(ASCoreFragmentActivity act) {
		super(act);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void initView() {
        mView = new TVLibraryView(this);
	}
	@Override
	protected void initValue() {
		groupId = "";
		tvNativeService = new TvNativeHttpService();
		// The filter is built and the first load is requested only when campus info has been
		// fetched; otherwise this method sends no request.
		if (SharedInfo.GET_CAMPUS_INFO && SharedInfo.sCampusGetInfoData != null) {
			Map<String, ArrayList<String>> mArrayGroupId = SharedInfo.sCampusGetInfoData.getCampusInfoData().getArrayGroupPath();
			List<String> sortedKeys = new ArrayList<String>(mArrayGroupId.keySet());;
			Collections.sort(sortedKeys, new AlphanumericSorting());
			for (int i = 0; i < sortedKeys.size(); i++) {
				// Prevents a leading "|" before the first key; a blank or whitespace-only key is
				// dropped, because the next key replaces it.
				if (groupId.trim().length() != 0) {
					groupId = groupId + "|" + sortedKeys.get(i);
				}
				else {
					groupId = sortedKeys.get(i);
				}
			}
			refreshTVview();
		}
	}

	@Override
	public void cleanUp() {}

	public void refreshTVview() {
        mView.setShowLoading(true);
		// Replaces any handler left by onRefresh; a failure only logs and hides the loading
		// indicator, so the current list stays on screen.
		tvNativeService.setServiceResponseHandler(new OnHttpResponse() {
			@Override
			public void onFail(Throwable error, String content) {
				SendLog.sendError("getTVFeed", "throwable : " + error + " , content : " + content);
                mView.setShowLoading(false);
			}

			@Override
			public void onComplete(String result) {
				parsingData(result);
			}
		});
		// The first page starts at offset 0, so paging continues from here
		mLoadMoreTv = 0;
		tvNativeService.getTv(MainActivity.sLoginConfig.getAccessToken(), groupId, "0", "10");
	}

	protected void parsingData(String data){
		// A new list object is created, so a full reload drops every page appended earlier.
		tvContentsDataList = new ArrayList<TVContentData>();
		// The raw reply is cached under "enjoy_tv" before parsing, so it is stored even if parsing
		// fails.
		SharedPrefs.setPreference(fragAct, "enjoy_tv", data);
		try {
			JSONObject json = new JSONObject(data);
			// Each element of "data" is one campus, with its campus_detail and its own "tv" array;
			// every channel gets that campus's group id and names.
			JSONArray jsonDataArray = new JSONArray(json.getString("data"));
			for (int i = 0; i < jsonDataArray.length(); i++) {
				JSONObject jsonData = jsonDataArray.getJSONObject(i);
				JSONObject jsonCampusDetail = jsonData.getJSONObject("campus_detail");
				// This local shadows the groupId field, so parsing never changes the request
				// filter.
				String groupId = jsonCampusDetail.getString("group_id");
				String nameEn =  jsonCampusDetail.getString("name_en");
				String nameTh =  jsonCampusDetail.getString("name_th");
				JSONArray jsonTv = jsonData.getJSONArray("tv");
				for (int j = 0; j < jsonTv.length(); j++) {
					JSONObject jObj = jsonTv.getJSONObject(j);
					TVContentData tvContentsData = new TVContentData(	jObj.getInt("content_id"),
																		jObj.getString("thumbnail"),
																		jObj.getString("thumbnail_app"),
																		jObj.getString("channel_name"),
																		jObj.getString("category"),
																		jObj.getString("rating"),
																		jObj.getInt("view"),
																		jObj.getString("channel_info"),
                                                                        jObj.getString("share_url"));
					tvContentsData.setGroupId(groupId);
					tvContentsData.setNameEn(nameEn);
					tvContentsData.setNameTh(nameTh);
					// An empty JSON object "{}" as channel info is stored as an empty string.
					if (tvContentsData.getChannelInfo().equalsIgnoreCase("{}")) {
						tvContentsData.setChannelInfo("");
					}
					tvContentsDataList.add(tvContentsData);
				}
			}
			mView.setLayout(tvContentsDataList);
			mView.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finally {
			mView.setShowLoading(false);
		}
	}

	/**
	 * Appends a further page to tvContentsDataList instead of replacing it, so the items already
	 * loaded stay in the list.
	 */
	protected void parsingFeedAdded(String data) {
		// The page is gathered apart from the main list and appended in one step, so a parse error
		// appends nothing.
		tvContentsDataListTmp = new ArrayList<TVContentData>();
		try {
			JSONObject json = new JSONObject(data);
			JSONArray jsonDataArray = new JSONArray(json.getString("data"));
            for (int i = 0; i < jsonDataArray.length(); i++) {
				JSONObject jsonData = jsonDataArray.getJSONObject(i);
				JSONObject jsonCampusDetail = jsonData.getJSONObject("campus_detail");
				String groupId = jsonCampusDetail.getString("group_id");
				String nameEn =  jsonCampusDetail.getString("name_en");
				String nameTh =  jsonCampusDetail.getString("name_th");
				JSONArray jsonTv = jsonData.getJSONArray("tv");
				for (int j = 0; j < jsonTv.length(); j++) {
					JSONObject jObj = jsonTv.getJSONObject(j);
					TVContentData tvContentsData = new TVContentData(	jObj.getInt("content_id"),
							jObj.getString("thumbnail"),
							jObj.getString("thumbnail_app"),
							jObj.getString("channel_name"),
							jObj.getString("category"),
							jObj.getString("rating"),
							jObj.getInt("view"),
							jObj.getString("channel_info"),
                            jObj.getString("share_url"));
					tvContentsData.setGroupId(groupId);
					tvContentsData.setNameEn(nameEn);
					tvContentsData.setNameTh(nameTh);
					if (tvContentsData.getChannelInfo().equalsIgnoreCase("{}")) {
						tvContentsData.setChannelInfo("");
					}
					tvContentsDataListTmp.add(tvContentsData);
				}
            }
			tvContentsDataList.addAll(tvContentsDataListTmp);
            mView.setLayout(tvContentsDataList);
            mView.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Rebuilds the filter the same way initValue does, so each pull uses the current campus
		// info.
		groupId = "";
		if (SharedInfo.GET_CAMPUS_INFO && SharedInfo.sCampusGetInfoData != null) {
			Map<String, ArrayList<String>> mArrayGroupId = SharedInfo.sCampusGetInfoData.getCampusInfoData().getArrayGroupPath();
			List<String> sortedKeys = new ArrayList<String>(mArrayGroupId.keySet());;
			Collections.sort(sortedKeys, new AlphanumericSorting());
			for (int i = 0; i < sortedKeys.size(); i++) {
				if (groupId.trim().length() != 0) {
					groupId = groupId + "|" + sortedKeys.get(i);
				}
				else {
					groupId = sortedKeys.get(i);
				}
			}
		}
		// The pull direction picks the action: from the start reloads page one, from the end
		// fetches the next page.
		if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
			tvNativeService.setServiceResponseHandler(new OnHttpResponse() {
				@Override
				public void onFail(Throwable error, String content) {
					SendLog.sendError("getTVFeed", "throwable : " + error + " , content : " + content);
					fragAct.dismissProgressDialog();
                    mView.onRefreshComplete();
				}

				@Override
				public void onComplete(String result) {
					parsingData(result);
					fragAct.dismissProgressDialog();
                    mView.onRefreshComplete();
				}
			});
			// Empties the list and shows it right away, so the old items vanish while the reload
			// is in progress.
			tvContentsDataList.clear();
            mView.setLayout(tvContentsDataList);
            mView.notifyDataSetChanged();
			mLoadMoreTv = 0;
			tvNativeService.getTv(MainActivity.sLoginConfig.getAccessToken(), groupId, ""+mLoadMoreTv, "10");
		}
		else if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
			tvNativeService.setServiceResponseHandler(new OnHttpResponse() {
				@Override
				public void onFail(Throwable error, String content) {
					fragAct.dismissProgressDialog();
                    mView.onRefreshComplete();
				}

				@Override
				public void onComplete(String result) {
					parsingFeedAdded(result);
					fragAct.dismissProgressDialog();
					mView.onRefreshComplete();
				}
			});
			// The offset advances before the request; after a first load at 0, successive bottom
			// pulls ask for offsets 10, 20 and so on.
			mLoadMoreTv += 10;
			tvNativeService.getTv(MainActivity.sLoginConfig.getAccessToken(), groupId, ""+mLoadMoreTv, "10");
		}
	}

	/**
	 * For request code 3017 with RESULT_OK, the channel chosen in the child screen under "tvlib"
	 * becomes this activity's result, and the activity then finishes.
	 */
	public void onActivityResult (int request, int result, Intent data) {
		if (request == 3017 && result == Activity.RESULT_OK) {
			TVContentData tvContent = new TVContentData();
			tvContent = (TVContentData)data.getSerializableExtra("tvlib");
			data.putExtra("tvlib", tvContent);
			fragAct.setResult(Activity.RESULT_OK, data);
			fragAct.finish();
		}
	}
}
