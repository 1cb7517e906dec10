/*
 * Runs the detail screen for one sticker passed in the intent: it shows the sticker, and the
 * download button sends a purchase order and starts the download, while the delete button asks for
 * confirmation. Download progress and completion arrive through OnDownloadStickerListener once
 * onResume registers this controller, and a finished download of this sticker sets result 1001 and
 * closes the screen. deleteSticker removes the sticker's rows and folder, sets result 2001 and
 * closes the screen, using the product id saved by the delete click.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.ParseException;
import android.os.Handler;
import android.view.View;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.StickerData;
import com.vellelia.mylife.datamodels.StickerPriceData;
import com.vellelia.mylife.helper.StickerDB;
import com.vellelia.mylife.helper.StickerPricesDB;
import com.vellelia.mylife.httpservices.StickerShopHttpService;
import com.vellelia.mylife.listener.OnDownloadStickerListener;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.AlphanumericSorting;
import com.vellelia.mylife.utils.Decompress;
import com.vellelia.mylife.utils.DownloadStickerUtil;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.StickerDetailView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.ASLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerDetailController extends ASCoreController implements OnDownloadStickerListener {
	private StickerDetailView mView;
	private Activity nowAct;
	private File fileSticker;
	private StickerShopHttpService mService;
	private String mProductId;
	private StickerDB db;
	private StickerData mStickerData;
    private Handler bhandler;
    
    Decompress decompress;
    
	private Map<String, ArrayList<String>> mArrayGroupId;
	public StickerDetailController(ASCoreFragmentActivity act) {
		super(act);
		nowAct = act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			// The order is sent before the download starts; the loading view then waits for
			// onDownloadProgress and onDownloadFinish.
			callAddOrder();
			DownloadStickerUtil.getInstance().startDownloadById(this, mStickerData,fragAct);
			mView.showLoading();
			break;
		case R.id.btn_delete:
			if (mStickerData != null) {
				// Dialog id 5002 identifies this confirmation. mProductId is saved so that
				// deleteSticker, which takes no argument, knows which product to remove.
				fragAct.showConfirmDialog(
						fragAct.getString(net.londatiga.android.R.string.app_name),
						"Do you want to delete \"" + mStickerData.getName() + "\" ?",
						fragAct.getString(R.string.msg_delete),
						fragAct.getString(R.string.cancel), null, 5002, true);
				mProductId =mStickerData.getProductId();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Uses the amount of the first price entry whose currency id contains "1". For example,
	 * entries with currency "2" at "1.00" and currency "1" at "35" give 35.0; with no match the
	 * price is 0. Group keys are sorted and joined with "|" as in the shop list controller, and
	 * the order is sent only when the sticker is not yet bought.
	 */
	private void callAddOrder() {
		ArrayList<StickerPriceData> priceList = mStickerData.getPriceList();
		float priceBaht = 0;
		for (int j = 0; priceList != null && j < priceList.size(); j++) {
			if (priceList.get(j).getCurrencyId().contains("1")) {
				priceBaht = Float.parseFloat(priceList.get(j).getAmount());
				break;
			}
		}
		String groupId = "";
		if (SharedInfo.sCampusGetInfoData != null) {
			mArrayGroupId = SharedInfo.sCampusGetInfoData.getCampusInfoData()
					.getArrayGroupPath();
			List<String> sortedKeys = new ArrayList<String>(mArrayGroupId.keySet());
			// Sort keys
			Collections.sort(sortedKeys, new AlphanumericSorting());
			for (int i = 0; i < sortedKeys.size(); i++) {
				if (groupId.trim().length() != 0) {
					groupId = groupId + "|" + sortedKeys.get(i);
				} else {
					groupId = sortedKeys.get(i);
				}
			}
		}
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("stickershop_group_id", mStickerData.getGroupId());
			dataObj.put("start_at", getSystemTimeFormat(System.currentTimeMillis()));
			dataObj.put("end_at", mStickerData.getExpiredDate());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String meta = dataObj.toString();

		// The handler is set before addOrder so the reply reaches it; a reply whose status code
		// contains "200" marks the returned product purchased.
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
					JSONObject status = jOb.getJSONObject("status");
					if (status.getString("code").contains("200")) {
						String productId = jOb.getJSONObject("data")
								.getString("product_id");
						new StickerDB(fragAct).updatePurchased(productId);
					}
				} catch (Exception e) {
					ASLog.d("koko", "error " + e.getMessage());
				}
			}
		});
		if (mStickerData.getBuy() == null || mStickerData.getBuy().contains("false")) {
			mService.addOrder(
					MainActivity.sLoginConfig.getAccessToken(),
					groupId,
					"sticker",
					mStickerData.getProductId(),
					mStickerData.getName(),
					(mStickerData.getPriceList() == null ? "0.00" : (priceBaht + ""))
					, "baht", meta);
		}
	}

	@Override
	protected void initView() {
		mView = new StickerDetailView(this);
	}

	@Override
	protected void initValue() {
		// The new object is replaced by the intent extra on the next line, so mStickerData is null
		// when the extra is absent, and every step below checks for that.
		mStickerData = new StickerData();
		Intent in = fragAct.getIntent();
		mStickerData = (StickerData) in.getSerializableExtra("stickerdata");
		mService = new StickerShopHttpService();
		boolean isDownload = in.getExtras().getBoolean("is_download");
		
		if (mStickerData != null) {
			mView.updateView(mStickerData.getName(), mStickerData.getIconImage(),
					mStickerData.getBuy(), mStickerData.getDescription(), mStickerData.getPreviewImage());
			mView.updateDownloadButton(isDownload);
		}
		// If a download for this product is already running, the loading view is shown again with
		// empty progress text.
		if (mStickerData != null
				&& DownloadStickerUtil.getInstance().checkIsLoading(mStickerData.getProductId().trim())) {
			mView.showLoading();
			mView.setProgressBar("");
		}
	}

	@Override
	public void cleanUp() {

	}

	/**
	 * Stores the sticker row and then each of its price rows; a null price list stores the sticker
	 * alone.
	 */
	public void insertSticker(StickerData sticker) {
		db = new StickerDB(fragAct);
		db.insert(sticker);
		StickerPricesDB dbPrice = new StickerPricesDB(fragAct);
		ArrayList<StickerPriceData> prices = sticker.getPriceList();
		for (int i = 0; prices != null && i < prices.size(); i++) {
			dbPrice.insert(prices.get(i));
		}
	}
	public void deleteSticker(){
		StickerDB db = new StickerDB(fragAct);
		// Deletes every row with this product id, whatever the sso_id, then the sticker's folder
		// under SharedInfo.PATH_STICKER.
		db.delete("product_id=?", new String[]{mProductId});
		fileSticker = new File(SharedInfo.PATH_STICKER + mProductId);
		deleteRecursive(fileSticker);
		fragAct.setResult(2001);
		fragAct.finish();
	}
	/**
	 * Children are deleted first because java.io.File.delete does not remove a directory that
	 * still has entries.
	 */
	private void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);
	    fileOrDirectory.delete();
	}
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
	/**
	 * True when at least one row has this product id for the logged-in user.
	 */
	public boolean isExists(String productId){
		boolean found = true;
		ASLog.d("koko", "check "+productId);
		StickerDB db = new StickerDB(fragAct);
		ArrayList<StickerData> stickerList = new ArrayList<StickerData>();
		stickerList = db.query("product_id=? AND sso_id=?", new String[]{productId,MainActivity.sLoginConfig.getUserId()});
		if(stickerList.size()>0){
			ASLog.d("koko", "found "+productId );
		}else{
			found = false;
			ASLog.d("koko", "not found "+productId );
		}
		return found;
	}

	@Override
	public void onDownloadProgress(String progress) {
		ASLog.d("koko", "loading " + progress );
		mView.setProgressBar(progress);
	}

	@Override
	public void onDownloadFinish(String stickerId) {
		ASLog.d("koko", "loading fin" + stickerId );
		// Only a download of this sticker's trimmed product id, compared ignoring case, closes the
		// screen; downloads of other stickers are ignored.
		if(mStickerData.getProductId().trim().equalsIgnoreCase(stickerId)){
			mView.dismissLoading();
			mView.updateDownloadButton(true);
			fragAct.setResult(1001);
			fragAct.finish();
		}
	}

	@Override
	public void onDownloadFail(String error) {	
	}

	/**
	 * Registers as the download listener each time the screen resumes, so progress for this
	 * sticker reaches this view.
	 */
	public void onResume() {
		DownloadStickerUtil.getInstance().setListerner(this);
	}

}
