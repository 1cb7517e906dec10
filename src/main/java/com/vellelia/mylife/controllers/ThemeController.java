/*
 * Lets the user browse, download and apply themes. It first shows a list holding only a Default
 * entry, then asks ThemeHttpService for the themes of the user's campus groups and redraws the
 * list from the reply. A click on the apply button either downloads the selected theme or applies
 * it, depending on the status the view reports. Decompress reports download progress and results
 * to downloadHandler, which stores the finished theme and its prices in the local databases. On
 * start, it also sends an order through StickerShopHttpService for each stored theme not yet
 * marked as bought, and marks the theme purchased when the server answers with code 200.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.net.ParseException;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.StickerPriceData;
import com.vellelia.mylife.datamodels.ThemeData;
import com.vellelia.mylife.helper.StickerPricesDB;
import com.vellelia.mylife.helper.ThemeDB;
import com.vellelia.mylife.httpservices.StickerShopHttpService;
import com.vellelia.mylife.httpservices.ThemeHttpService;
import com.vellelia.mylife.listener.OnAlertDialogListener;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.parsers.ChatParser;
import com.vellelia.mylife.utils.AlphanumericSorting;
import com.vellelia.mylife.utils.Decompress;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.utils.UtilAlertDialog;
import com.vellelia.mylife.views.ThemeView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.ASLog;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeController extends ASCoreController implements
		ProjectDirectory {

	private ThemeView mView;

	private ThemeData themeData, themeDataCurrent;
	private ArrayList<ThemeData> themeDatas;
	private ThemeHttpService service;
	private String groupId;
	/**
	 * These values must match the status the view reports. downloadHandler switches the view to
	 * STATUS_APPLY once a download completes.
	 */
	private final int STATUS_DOWNLOAD = 1, STATUS_APPLY = 2;

	// -------purchase -----------
	private StickerShopHttpService mService;
	private StickerPricesDB priceDb;
	private ThemeDB themeDb;
	/**
	 * Holds themes already saved in ThemeDB. initValue loads it, and checkIsBuy scans it for
	 * themes whose buy flag is not yet true.
	 */
	private ArrayList<ThemeData> themeListDB;
	private Map<String, ArrayList<String>> mArrayGroupId;

	public ThemeController(ASCoreFragmentActivity acivity) {
		super(acivity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_apply:
			int current = mView.getCurrentPosition();
			int status = mView.getStatus();
			// The product id is read before the branch because both the download folder name and
			// the applied theme path are built from it.
			String productId = themeDatas.get(current).getProductId();
			if (status == STATUS_DOWNLOAD) {
				// download
				themeDataCurrent = new ThemeData();
				// themeDataCurrent keeps the selected theme so that downloadHandler can insert it
				// into ThemeDB when the download finishes.
				themeDataCurrent = themeDatas.get(current);
				float priceBaht = 0;
				ArrayList<StickerPriceData> prices = themeDataCurrent
						.getPriceList();
				// Uses the first price whose currency id contains the character 1 and stops there.
				// If the list is null or nothing matches, priceBaht stays 0.
				for (int j = 0; prices != null && j < prices.size(); j++) {
					if (prices.get(j).getCurrencyId().contains("1")) {
						// price in baht
						priceBaht = Float.parseFloat(prices.get(j).getAmount());
						break;
					}
				}

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("stickershop_group_id",
							themeDataCurrent.getGroupId());
					dataObj.put("start_at",
							getSystemTimeFormat(System.currentTimeMillis()));
					dataObj.put("end_at",
							themeDataCurrent.getExpiredDate());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String meta = dataObj.toString();

				// An order is sent only when the buy flag is null or contains false. The download
				// below runs whether or not an order was sent.
				if (themeDataCurrent.getBuy() == null
						|| themeDataCurrent.getBuy().contains("false")) {
					mService.addOrder(//
							MainActivity.sLoginConfig.getAccessToken(),// access_token
							groupId,// group_id
							"sticker",// product_type.
							themeDataCurrent.getProductId(),// product_id.
							themeDataCurrent.getName(),// product_name.
							themeDataCurrent.getPriceList() == null ? "0.00"
									: priceBaht + "", // product_price.
							"baht",// currency_name.
							meta);// data-sticker
				}
				// Download
				Decompress decompress = new Decompress(SharedInfo.PATH_THEME);
				if (themeDataCurrent.getDownloadUrl() != null
						&& !themeDataCurrent.getDownloadUrl().isEmpty()) {
					try {
						mView.showPercentDownload();
						// The theme unzips into a folder under SharedInfo.PATH_THEME named after
						// the product id. The apply branch later points to the same folder as
						// "/productId/".
						decompress.setNameFolder(productId);
						// Progress and the final result come back as messages to downloadHandler
						// rather than as a return value.
						decompress.unzipUrl(
								themeDataCurrent.getDownloadUrl(),
								mView.getProgressBar(), downloadHandler);
					} catch (FileNotFoundException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(fragAct,
							fragAct.getString(R.string.plz_try_again),
							Toast.LENGTH_SHORT).show();
				}
			} else if (status == STATUS_APPLY) {
				// apply
				if (current == 0) {
					SharedPrefs.setPreference(fragAct, "loadtheam", false);
					SharedPrefs.setPreference(fragAct, "theam_name", "");
					SharedInfo.load_theme = false;
					SharedInfo.theme_name = "";
					fragAct.setResult(Activity.RESULT_OK);
					fragAct.finish();
				} else {
					// Both the saved preferences and the static SharedInfo fields are updated, so
					// the choice takes effect now and also persists after a restart.
					SharedPrefs.setPreference(fragAct, "loadtheam", true);
					SharedPrefs
							.setPreference(fragAct, "theam_name", "/"+productId + "/");
					SharedInfo.load_theme = true;
					SharedInfo.theme_name = "/" + productId + "/";

					fragAct.setResult(Activity.RESULT_OK);
					fragAct.finish();
				}
			}
			break;
		}
	}

	@Override
	protected void initView() {
		mView = new ThemeView(this);
	}

	@Override
	protected void initValue() {
		// getTheme calls mView.drawLayout, so the view must already exist when initValue runs.
		getTheme();
		// ----- purchase theme -----
		mService = new StickerShopHttpService();
		priceDb = new StickerPricesDB(fragAct);
		themeDb = new ThemeDB(fragAct);
		themeListDB = new ArrayList<ThemeData>();
		themeListDB = themeDb.query(null, null);
		// The response handler is set before checkIsBuy, because checkIsBuy sends orders right
		// away and their replies arrive here.
		mService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable throwable, String content) {
				ASLog.d("koko", "onFail: " + content);
				SendLog.sendError("markPm", "throwable : " + throwable + " , content : " + content);
			}

			@Override
			public void onComplete(String result) {
				try {
					JSONObject jOb = new JSONObject(result);
					// Only a status code containing 200 marks the returned product_id as purchased
					// in ThemeDB. Any parse error is only logged.
					if (jOb.getJSONObject("status").getString("code")
							.contains("200")) {
						// update buy theme in db
						String productId = jOb.getJSONObject("data").getString(
								"product_id");
						themeDb.updatePurchased(productId);
					}
				} catch (Exception e) {
					ASLog.d("koko", "error " + e.getMessage());
				}
			}
		});
		checkIsBuy();
	}

	/**
	 * Re-sends an order for every stored theme whose buy flag is null or false, using the campus
	 * group keys as the group id. The keys are sorted with AlphanumericSorting and joined with
	 * "|", so keys a and b become "a|b". With no campus info the group id stays empty.
	 */
	private void checkIsBuy() {
		String groupIdTheme = "";
		if (SharedInfo.sCampusGetInfoData != null) {
			mArrayGroupId = SharedInfo.sCampusGetInfoData.getCampusInfoData()
					.getArrayGroupPath();
			List<String> sortedKeys = new ArrayList(mArrayGroupId.keySet());
			Collections.sort(sortedKeys, new AlphanumericSorting());
			for (int i = 0; i < sortedKeys.size(); i++) {
				if (groupIdTheme.trim().length() != 0) {
					groupIdTheme = groupIdTheme + "|" + sortedKeys.get(i);

				} else {
					groupIdTheme = sortedKeys.get(i);
				}
			}
		}
		for (int i = 0; i < themeListDB.size(); i++) {
			ThemeData themeData = themeListDB.get(i);
			if (themeData.getBuy() == null
					|| themeData.getBuy().contains("false")) {

				float priceBaht = 0;
				String whereCause = "product_id=? AND currency_id=?";
				// The price comes from StickerPricesDB for this product with currency id "1", and
				// not from the theme's in-memory price list. The price list is checked only for
				// null further down.
				priceBaht = priceDb.queryPriceAtCurrencyId(whereCause,
						new String[] { themeListDB.get(i).getProductId(), "1" });
				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("stickershop_group_id", themeData.getGroupId());
					dataObj.put("start_at",
							getSystemTimeFormat(System.currentTimeMillis()));
					dataObj.put("end_at", themeData.getExpiredDate());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String meta = dataObj.toString();
				mService.addOrder(//
						MainActivity.sLoginConfig.getAccessToken(),// access_token
						groupIdTheme,// group_id
						"sticker",// product_type.
						themeListDB.get(i).getProductId(),// product_id.
						themeListDB.get(i).getName(),// product_name.
						themeListDB.get(i).getPriceList() == null ? "0.00"
								: priceBaht + "", // product_price. "0.00" if no price list
						"baht", // currency_name.
						meta);// data-sticker
			}
		}
	}

	@Override
	public void cleanUp() {

	}

	// Handles download progress and result messages from Decompress
	Handler downloadHandler = new Handler() {
		// Message codes come from Decompress: 222 is a progress update, 302 a completed download,
		// and 303 to 305 a failure.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 222:
				// progress update
				float percentInMessage = msg.getData().getInt("progress");
				// The progress value is read as an int into a float, so the division is in
				// floating point. For example, 512 out of a CONTENT_LENGTH of 1024 gives 50.
				// Rounding can push the result past 100, so it is capped.
				float fraction = percentInMessage / Decompress.CONTENT_LENGTH
						* 100.0f;
				int percent = Math.round(fraction);
				if (percent > 100) {
					percent = 100;
				}
				mView.showPercentDownload();
				mView.setPercentDownload(percent);
				break;
			case 302:
				// download complete
				mView.hidePercentDownload();
				mView.setStauts(STATUS_APPLY, "Apply");

				// insert data to DB
				themeDb = new ThemeDB(fragAct);
				themeDataCurrent
						.setSsoID(MainActivity.sLoginConfig.getUserId());
				themeDb.insert(themeDataCurrent);
				StickerPricesDB dbPrice = new StickerPricesDB(fragAct);
				ArrayList<StickerPriceData> prices = themeDataCurrent
						.getPriceList();
				for (int i = 0; prices != null && i < prices.size(); i++) {
					dbPrice.insert(prices.get(i));
				}
				break;
			case 303:
			case 304:
			case 305:
				// show dialog download fail
				String msgFail = fragAct.getString(R.string.sticker_download_fail);
				String btnPositive = fragAct.getString(R.string.button_ok);
				// Every failure code shows the same dialog. Confirming it ends the activity with
				// RESULT_CANCELED.
				UtilAlertDialog.showConfirmDialog(fragAct, new OnAlertDialogListener() {
					@Override
					public void onConfirmDialog(int requestcode,
							int resultcode) {
						fragAct.setResult(Activity.RESULT_CANCELED);
						fragAct.finish();
					}
				}, msgFail,btnPositive, null, null, 100);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Shows the Default entry right away, then starts the theme request. setThemeValue replaces
	 * the list once a reply with code 200 arrives.
	 */
	private void getTheme() {
		// default
		themeData = new ThemeData();
		themeData.setProductId("");
		themeData.setName("Default");
		themeDatas = new ArrayList<ThemeData>();
		themeDatas.add(themeData);
		mView.drawLayout(themeDatas);

		service = new ThemeHttpService();
		service.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable throwable, String content) {
				SendLog.sendError("sendChatMessage", "throwable : " + throwable + " , content : " + content);
				mView.hideProgress();
			}

			@Override
			public void onComplete(String result) {
				mView.hideProgress();
				try {
					JSONObject json = new JSONObject(result);
					String status = json.getString("status");
					JSONObject obStatus = new JSONObject(status);
					String code = obStatus.getString("code");
					// The "status" field is read as a string and parsed again as an object, so it
					// must hold JSON text with a "code" member.
					if (code.toString().equals("200")) {
						setThemeValue(json.getString("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// no group
		groupId = "";
		// Builds groupId from every group of every email entry, joined with "|", for example
		// "g1|g2". It stays empty unless GET_CAMPUS_INFO is set and campus info is loaded.
		if (SharedInfo.GET_CAMPUS_INFO
				&& SharedInfo.sCampusGetInfoData != null) {
			for (int i = 0; i < SharedInfo.sCampusGetInfoData
					.getCampusInfoData().getEmailDetailList().size(); i++) {
				for (int j = 0; j < SharedInfo.sCampusGetInfoData
						.getCampusInfoData().getEmailDetailList().get(i)
						.getGroupDetailList().size(); j++) {
					if (groupId.trim().length() != 0) {
						groupId = groupId
								+ "|"
								+ SharedInfo.sCampusGetInfoData
										.getCampusInfoData()
										.getEmailDetailList().get(i)
										.getGroupDetailList().get(j)
										.getGroupId();
					} else {
						groupId = SharedInfo.sCampusGetInfoData
								.getCampusInfoData().getEmailDetailList()
								.get(i).getGroupDetailList().get(j)
								.getGroupId();
					}
				}
			}
		}
		service.getTheme(SharedInfo.API_KEY_CAMPUS,
				MainActivity.sLoginConfig.getAccessToken(),
				groupId, "android_large");
		// The progress indicator is hidden by both onFail and onComplete.
		mView.showProgress();
	}

	/**
	 * Formats the given time as a date.
	 * 
	 * @param timeMill
	 * @return date as yyyy-MM-dd
	 */
	private String getSystemTimeFormat(Long timeMill) {
		// Produces the date as year-month-day with dashes, using a new formatter each call. If the
		// catch is reached, the result is an empty string.
		Date date = new Date(timeMill);
		String timeFormat = "";
		try {
			SimpleDateFormat sdfTypeChange;
			final String FORMAT = "yyyy-MM-dd";
			sdfTypeChange = new SimpleDateFormat(FORMAT);
			timeFormat = sdfTypeChange.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeFormat;
	}

	/**
	 * Rebuilds themeDatas from scratch with Default first, then flattens campus entries, their
	 * theme_detail groups and their products into one list. Each product takes the campus group id
	 * and names from its outer entry. Any JSONException discards the rest of the parse, and the
	 * view is not redrawn.
	 */
	private void setThemeValue(String data) {
		try {
			JSONArray jArry = new JSONArray(data);
			// set dafult theme
			themeDatas = new ArrayList<ThemeData>();
			themeData = new ThemeData();
			themeData.setProductId("");
			themeData.setName("Default");
			themeDatas.add(themeData);
			if (jArry.length() > 0) {
				for (int i = 0; i < jArry.length(); i++) {
					JSONObject jObj = jArry.getJSONObject(i);
					String campusDetail = jObj.getString("campus_detail");
					JSONObject jsonCampus = new JSONObject(campusDetail);
					String groupId = ChatParser.getString(jsonCampus,
							"group_id");
					String nameTh = ChatParser.getString(jsonCampus,
							"name_th");
					String nameEn = ChatParser.getString(jsonCampus,
							"name_en");
					String themeDetail = ChatParser.getString(jObj,
							"theme_detail");
					JSONArray jArryThemeDetail = new JSONArray(themeDetail);
					if (jArryThemeDetail.length() > 0) {
						for (int j = 0; j < jArryThemeDetail.length(); j++) {
							JSONObject jsonThemeDetail = jArryThemeDetail
									.getJSONObject(j);
							String groupName = ChatParser.getString(jsonThemeDetail,
									"group_name");
							JSONArray jsonArryProduct = new JSONArray(
									ChatParser.getString(jsonThemeDetail,
											"products"));
							if (jsonArryProduct.length() > 0) {
								for (int k = 0; k < jsonArryProduct.length(); k++) {
									themeData = new ThemeData();
									JSONObject jsonProduct = jsonArryProduct
											.getJSONObject(k);
									themeData.setGroupId(groupId);
									themeData.setNameTh(nameTh);
									themeData.setNameEn(nameEn);
									themeData.setGroupName(groupName);
									themeData
											.setProductId(ChatParser.getString(jsonProduct,
													"product_id"));
									themeData
											.setProductType(ChatParser.getString(jsonProduct,
													"product_type"));
									themeData.setName(ChatParser.getString(jsonProduct,
											"name"));
									themeData
											.setExpiredDate(ChatParser.getString(jsonProduct,
													"expired_date"));
									themeData.setStatus(ChatParser.getString(jsonProduct,
											"status"));
								themeData
										.setExclusive(ChatParser.getString(jsonProduct,
												"exclusive"));
									themeData.setPrefix(ChatParser.getString(jsonProduct,
											"prefix"));
									themeData
											.setScreenSize(ChatParser.getString(jsonProduct,
													"screen_size"));
									themeData.setOs(ChatParser.getString(jsonProduct,
											"os"));
									themeData
											.setIconImage(ChatParser.getString(jsonProduct,
													"icon_image"));
									themeData
											.setPreviewImage(ChatParser.getString(jsonProduct,
													"preview_image"));
									themeData
											.setInfoUrl(ChatParser.getString(jsonProduct,
													"info_url"));
									themeData
											.setDownloadUrl(ChatParser.getString(jsonProduct,
													"download_url"));
									themeData
											.setCreatedAt(ChatParser.getString(jsonProduct,
													"created_at"));
									themeData
											.setUpdateAt(ChatParser.getString(jsonProduct,
													"updated_at"));
									themeData.setBuy(ChatParser.getString(jsonProduct,
											"buy"));
									// set id social user
									themeData.setSsoID(MainActivity.sLoginConfig.getUserId());
									// get price of theme
									if(jsonProduct.has("price")){
										// A product without a "price" key keeps whatever price
										// list ThemeData starts with. Each price entry is tagged
										// with the product's own id.
										ArrayList<StickerPriceData> prices = new ArrayList<StickerPriceData>();
										JSONArray jArr = jsonProduct
												.getJSONArray("price");
										for (int l = 0; l < jArr.length(); l++) {
											StickerPriceData stickerPrice = new StickerPriceData(
													ChatParser.getString(jsonProduct, "product_id"),
													((JSONObject)jArr.get(l)).getString("id"),
													((JSONObject)jArr.get(l)).getString("currency_id"),
													((JSONObject)jArr.get(l)).getString("currency_name"),
													((JSONObject)jArr.get(l)).getString("amount"));
											prices.add(stickerPrice);
										}
										themeData.setPriceList(prices);
									}
									
									// check same product id.
									boolean isSame = false;
									for (int l = 0; l < themeDatas.size(); l++) {
										if (themeDatas
												.get(l)
												.getProductId()
												.trim()
												.equals(themeData.getProductId()
														.trim())) {
											isSame = true;
										}
									}

									if (!isSame) {
										themeDatas.add(themeData);
									}

								}
							}
						}
					}
				}
			}
			mView.drawLayout(themeDatas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
