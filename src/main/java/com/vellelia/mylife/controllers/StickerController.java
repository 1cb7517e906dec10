/*
 * Loads the sticker shop list for the user's campus groups and shows it, and reports to the server
 * each sticker stored locally for this user that is not yet marked bought. initValue first
 * requests the shop list, then reads this user's stickers from StickerDB, and checkIsBuy sends one
 * addOrder per unbought sticker on the same StickerShopHttpService after replacing its response
 * handler. The shop response is parsed into StickerData objects, reduced to one per product id,
 * sorted by newest update and handed to StickerView. Download completion and results for request
 * code 4010 refresh the list and pass a result code back to the caller.
 */
package com.vellelia.mylife.controllers;

import android.content.Intent;
import android.net.ParseException;
import android.util.Log;
import android.view.View;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.EmailDetailData;
import com.vellelia.mylife.datamodels.GroupDetailData;
import com.vellelia.mylife.datamodels.StickerData;
import com.vellelia.mylife.datamodels.StickerPriceData;
import com.vellelia.mylife.helper.StickerDB;
import com.vellelia.mylife.helper.StickerPricesDB;
import com.vellelia.mylife.httpservices.StickerShopHttpService;
import com.vellelia.mylife.listener.OnDownloadStickerListener;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.parsers.ChatParser;
import com.vellelia.mylife.utils.AlphanumericSorting;
import com.vellelia.mylife.utils.DownloadStickerUtil;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.StickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.ASLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerController extends ASCoreController implements
		ProjectDirectory, OnDownloadStickerListener {
	/**
	 * Local sticker rows; checkIsBuy reads them and the order response marks products purchased
	 * here.
	 */
	StickerDB stickerDb;
	/**
	 * Local price rows, read only for the currency id "1" amount sent with each order.
	 */
	StickerPricesDB priceDb;
	/**
	 * Pipe-joined campus group keys sent with every order from checkIsBuy.
	 */
	private String groupId;
	private StickerShopHttpService mService;
	private StickerView mView;
	/**
	 * Shop stickers parsed from the server; parser replaces this list with the deduplicated,
	 * date-sorted copy it shows.
	 */
	private ArrayList<StickerData> mStickerShopCampusDatas;
	private Map<String, ArrayList<String>> mArrayGroupId;
	/**
	 * This user's stickers as loaded once in initValue; checkIsBuy walks this snapshot.
	 */
	ArrayList<StickerData> stickerListDB;
	ArrayList<StickerData> stickerListForUpdate;

	public StickerController(ASCoreFragmentActivity fragAct) {
		super(fragAct);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		mView = new StickerView(this);

	}

	@Override
	protected void initValue() {
		// The list and the service must exist before getStickerShopCampus, whose parser adds to
		// the list and which sends through the service.
		mStickerShopCampusDatas = new ArrayList<StickerData>();
		mService = new StickerShopHttpService();
		getStickerShopCampus();

		stickerDb = new StickerDB(fragAct);
		stickerListDB = new ArrayList<StickerData>();
		// Only rows whose sso_id matches the logged-in user, so orders are sent just for this
		// user's stickers.
		stickerListDB = stickerDb.query("sso_id=?",
				new String[] { MainActivity.sLoginConfig.getUserId() });
		priceDb = new StickerPricesDB(fragAct);
		stickerListForUpdate = new ArrayList<StickerData>();
		// Runs last because it needs stickerDb, stickerListDB and priceDb set above.
		checkIsBuy();

	}

	/**
	 * Builds the group key string and, for each unbought local sticker, sends an order priced in
	 * baht; a 200 reply marks that product purchased in StickerDB.
	 */
	private void checkIsBuy() {
		groupId = "";
		if (SharedInfo.sCampusGetInfoData != null) {
			mArrayGroupId = SharedInfo.sCampusGetInfoData.getCampusInfoData()
					.getArrayGroupPath();
			List<String> sortedKeys = new ArrayList<String>(
					mArrayGroupId.keySet());

			// Sort keys
			Collections.sort(sortedKeys, new AlphanumericSorting());
			// Joins the sorted keys with "|", so sorted keys A, B, C give "A|B|C"; with no campus
			// data groupId stays "".
			for (int i = 0; i < sortedKeys.size(); i++) {
				if (groupId.trim().length() != 0) {
					groupId = groupId + "|" + sortedKeys.get(i);
				} else {
					groupId = sortedKeys.get(i);
				}
			}
		}
		// The shop request keeps the handler set by getStickerShopCampus; this one answers the
		// orders sent below.
		mService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable throwable, String content) {
				ASLog.d("koko", "onFail: " + content);
				SendLog.sendError("markPm", "throwable : " + throwable
						+ " , content : " + content);
			}

			@Override
			public void onComplete(String result) {
				try {
					JSONObject jOb = new JSONObject(result);
					JSONObject status = jOb.getJSONObject("status");
					// Any status code containing "200" counts as success; anything else is
					// ignored, and parse errors are only logged.
					if (status.getString("code").contains("200")) {
						String productId = jOb.getJSONObject("data").getString(
								"product_id");
						stickerDb.updatePurchased(productId);
					}
				} catch (Exception e) {
					ASLog.d("koko", "error " + e.getMessage());
				}
			}
		});
		for (int i = 0; i < stickerListDB.size(); i++) {
			StickerData stickerData = stickerListDB.get(i);

			// only stickers not yet bought (null or "false") are added to the order.

			if (stickerData.getBuy() == null
					|| stickerData.getBuy().contains("false")) {
				String whereCause = "product_id=? AND currency_id=?";
				// Currency id "1" is the amount sent as the baht price.
				float priceBaht = priceDb.queryPriceAtCurrencyId(whereCause,
						new String[] { stickerListDB.get(i).getProductId(),
								"1" });
				// Order meta holds the sticker group, today's date as start_at and the sticker's
				// expiry as end_at; a JSONException leaves those keys missing but the order is
				// still sent.
				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("stickershop_group_id", stickerData.getGroupId());
					dataObj.put("start_at", getSystemTimeFormat(System.currentTimeMillis()));
					dataObj.put("end_at", stickerData.getExpiredDate());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String meta = dataObj.toString();

				// The price is "0.00" when the stored sticker has no price list; otherwise the
				// float is written with Java's default formatting, so 35 becomes "35.0".
				mService.addOrder(
						MainActivity.sLoginConfig.getAccessToken(),
						groupId,
						"sticker",
						stickerListDB.get(i).getProductId(),
						stickerListDB.get(i).getName(),
						(stickerListDB.get(i).getPriceList() == null ? "0.00"
								: priceBaht + ""), "baht", meta);
			}

		}

	}

	/**
	 * Formats a millisecond time as yyyy-MM-dd using the default locale and time zone.
	 */
	private String getSystemTimeFormat(Long timeMill) {
		Date date = new Date(timeMill);
		String timeFormat = "";
		try {
			String FORMAT = "yyyy-MM-dd";
			SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
			timeFormat = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeFormat;
	}

	@Override
	public void cleanUp() {

	}

	/**
	 * Joins the group ids of every group under every email entry of the campus data into one "|"
	 * separated string, then requests the shop list for them with the "2x" argument; with no
	 * campus data, or when SharedInfo.GET_CAMPUS_INFO is false, the request is sent with an empty
	 * group string.
	 */
	private void getStickerShopCampus() {
		String groupId = "";
		if (SharedInfo.GET_CAMPUS_INFO
				&& SharedInfo.sCampusGetInfoData != null) {

			for (int i = 0; i < SharedInfo.sCampusGetInfoData
					.getCampusInfoData().getEmailDetailList().size(); i++) {
				for (int j = 0; j < ((EmailDetailData) SharedInfo.sCampusGetInfoData
						.getCampusInfoData().getEmailDetailList().get(i))
						.getGroupDetailList().size(); j++) {
					if (groupId.trim().length() != 0) {
						groupId = groupId
								+ "|"
								+ ((GroupDetailData) ((EmailDetailData) SharedInfo.sCampusGetInfoData
										.getCampusInfoData()
										.getEmailDetailList().get(i))
										.getGroupDetailList().get(j))
										.getGroupId();
					} else {
						groupId = ((GroupDetailData) ((EmailDetailData) SharedInfo.sCampusGetInfoData
								.getCampusInfoData().getEmailDetailList()
								.get(i)).getGroupDetailList().get(j))
								.getGroupId();
					}
				}
			}
		}
		// mView must already be set by initView; the spinner is turned off on failure and, through
		// finally, after any completed response.
		mView.setShowLoading(true);
		mService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable throwable, String content) {
				SendLog.sendError("markPm", "throwable : " + throwable
						+ " , content : " + content);
				mView.setShowLoading(false);
			}

			@Override
			public void onComplete(String result) {
				try {
					JSONObject jObj = new JSONObject(result);
					String code = ChatParser.getString(new JSONObject(
							ChatParser.getString(jObj, "status")), "code");
					// Only an exact "200" status parses the data; any other code just hides the
					// spinner.
					if (code.toString().equals("200")) {
						parser(ChatParser.getString(jObj, "data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					mView.setShowLoading(false);
				}
			}
		});

		mService.getStickerShopCampus(
				MainActivity.sLoginConfig.getAccessToken(), groupId, "2x");
	}

	/**
	 * Expects a JSON array of campus entries, each holding campus_detail and a sticker_detail
	 * array of groups with products; one StickerData is built per product, carrying the campus and
	 * group names with it. A JSONException anywhere stops parsing and skips updating the view.
	 */
	private void parser(String data) {
		try {
			JSONArray jArrayData = new JSONArray(data);
			for (int i = 0; i < jArrayData.length(); i++) {
				JSONObject jObjData = jArrayData.getJSONObject(i);

				JSONObject jObjCampusDetail = new JSONObject(
						ChatParser.getString(jObjData, "campus_detail"));
				String campusGroupId = ChatParser.getString(jObjCampusDetail,
						"group_id");
				String campusGroupNameTh = ChatParser.getString(
						jObjCampusDetail, "name_th");
				String campusGroupNameEn = ChatParser.getString(
						jObjCampusDetail, "name_en");

				JSONArray jArrayStickerDetail = new JSONArray(
						ChatParser.getString(jObjData, "sticker_detail"));
				for (int j = 0; j < jArrayStickerDetail.length(); j++) {
					JSONObject jObjStckerDetail = jArrayStickerDetail
							.getJSONObject(j);

					String groupId = ChatParser.getString(jObjStckerDetail,
							"group_id");
					String groupName = ChatParser.getString(jObjStckerDetail,
							"group_name");

					JSONArray jArrayProduct = new JSONArray(
							ChatParser.getString(jObjStckerDetail, "products"));

					for (int k = 0; k < jArrayProduct.length(); k++) {
						JSONObject jObjProduct = jArrayProduct
								.getJSONObject(k);

						StickerData sticker = new StickerData();
						sticker.setCampus_groupId(campusGroupId);
						sticker.setNameTh(campusGroupNameTh);
						sticker.setNameEn(campusGroupNameEn);
						sticker.setGroupId(groupId);
						sticker.setGroupName(groupName);

						// A one-character product id gets a leading zero, so "7" becomes "07" and
						// then sorts before "12" in the string comparison used for deduplication
						// below; longer ids are kept as they are.
						String productId = "";
						if (ChatParser.getString(jObjProduct, "product_id")
								.trim().length() == 1) {
							productId = "0"
									+ ChatParser.getString(jObjProduct,
											"product_id");
						} else {
							productId = ChatParser.getString(jObjProduct,
									"product_id");
						}
						sticker.setProductId(productId);
						sticker.setProductType(ChatParser.getString(
								jObjProduct, "product_type"));
						sticker.setName(ChatParser.getString(jObjProduct,
								"name"));
						sticker.setDescription(ChatParser.getString(jObjProduct,
								"description"));
						sticker.setExpiredDate(ChatParser.getString(jObjProduct,
								"expired_date"));
						sticker.setStatus(ChatParser.getString(jObjProduct,
								"status"));
						sticker.setExclusive(ChatParser.getString(jObjProduct,
								"exclusive"));
						sticker.setPrefix(ChatParser.getString(jObjProduct,
								"prefix"));
						sticker.setOs(ChatParser.getString(jObjProduct, "os"));
						sticker.setIconImage(ChatParser.getString(jObjProduct,
								"icon_image"));
						sticker.setPreviewImage(ChatParser.getString(
								jObjProduct, "preview_image"));
						sticker.setDownloadUrl(ChatParser.getString(jObjProduct,
								"download_url"));
						sticker.setCreatedAt(ChatParser.getString(jObjProduct,
								"created_at"));
						sticker.setUpdateAt(ChatParser.getString(jObjProduct,
								"updated_at"));
						sticker.setBuy(ChatParser.getString(jObjProduct, "buy"));
						sticker.setSsoID(MainActivity.sLoginConfig.getUserId());
						// Price entries are only attached when the product has a "price" key; each
						// keeps the padded product id so it matches the sticker.
						if (jObjProduct.has("price")) {
							ArrayList<StickerPriceData> prices = new ArrayList<StickerPriceData>();
							JSONArray jArr = jObjProduct.getJSONArray("price");
							for (int l = 0; l < jArr.length(); l++) {
								StickerPriceData stickerPrice = new StickerPriceData(
										productId, 
										((JSONObject) jArr.get(l))
												.getString("id"),
										((JSONObject) jArr.get(l))
												.getString("currency_id"),
										((JSONObject) jArr.get(l))
												.getString("currency_name"),
										((JSONObject) jArr.get(l))
												.getString("amount"));
								prices.add(stickerPrice);
							}
							sticker.setPriceList(prices);
						}
						// This check relies on StickerData's equals; the product-id dedup below
						// removes the rest.
						if (!mStickerShopCampusDatas.contains(sticker))
							mStickerShopCampusDatas.add(sticker);
					}
				}
			}

			// remove duplicated product id
			TreeSet<StickerData> set = new TreeSet<StickerData>(
					new Comparator<StickerData>() {
						@Override
						public int compare(StickerData o1, StickerData o2) {
							return o1.getProductId().compareTo(
									o2.getProductId());
						}
					});
			// TreeSet keeps the first sticker seen for each product id and drops later ones,
			// leaving the set ordered by product id string.
			set.addAll(mStickerShopCampusDatas);
			mStickerShopCampusDatas = new ArrayList<StickerData>(set);
			// Collections.sort is stable, so stickers with equal update times stay in product id
			// order.
			Collections.sort(mStickerShopCampusDatas, new CustomComparator());

			mView.updateList(mStickerShopCampusDatas);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Orders stickers by updated_at, newest first: if o1 was updated before o2 it returns 1, so o2
	 * goes ahead. A missing or unparsable timestamp makes the pair compare as equal.
	 */
	public class CustomComparator implements Comparator<StickerData> {
		@Override
		public int compare(StickerData o1, StickerData o2) {
			int i = 0;
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Log.d("tobi", "o1 : " + o1.getUpdateAt());
				Date Pdate = df.parse(o1.getUpdateAt());
				Log.d("tobi", "o2 : " + o2.getUpdateAt());
				Date Qdate = df.parse(o2.getUpdateAt());

				if (Pdate.before(Qdate)) {
					i = 1;
				} else if (Pdate.after(Qdate)) {
					i = -1;
				} else {
					i = 0;
				}
			} catch (Exception e) {

				ASLog.d("tobi", "exception : ");
				e.printStackTrace();
			}
			return i;
		}
	}
	/**
	 * Request 4010 returns 2001 after a sticker is deleted or 1001 after one is downloaded, as the
	 * detail controller sets them; either refreshes the list and passes the same code on to this
	 * activity's caller.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4010:
			if (resultCode == 2001) {
				mView.updateAdapter();
				fragAct.setResult(2001);
			}
			if (resultCode == 1001) {
				mView.updateAdapter();
				fragAct.setResult(1001);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDownloadProgress(String progress) {
		
	}

	/**
	 * Any finished download refreshes the list and marks the result 1001, whichever sticker it
	 * was.
	 */
	@Override
	public void onDownloadFinish(String stickerId) {
		mView.updateAdapter();
		fragAct.setResult(1001);
	}

	@Override
	public void onDownloadFail(String error) {
	}

	/**
	 * Registers this controller again on every resume, since the detail screen registers itself
	 * with the same shared DownloadStickerUtil instance.
	 */
	public void onResume() {
		DownloadStickerUtil.getInstance().setListerner(this);
	}

}
