/*
 * Starts sticker downloads through Decompress and keeps a list of pending stickers, matched by
 * product id trimmed and compared case-insensitively. A Handler built with the instance receives
 * Decompress messages, turns byte counts into percentages for the sticker last checked, saves a
 * finished sticker and its prices, and forwards progress, finish and failure to the single
 * listener set by the latest start.
 */
package com.vellelia.mylife.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.vellelia.mylife.datamodels.StickerData;
import com.vellelia.mylife.datamodels.StickerPriceData;
import com.vellelia.mylife.helper.StickerDB;
import com.vellelia.mylife.helper.StickerPricesDB;
import com.vellelia.mylife.listener.OnDownloadStickerListener;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import net.zalralia.library.utils.ASLog;

public class DownloadStickerUtil {

	private static DownloadStickerUtil mDownloadStickerUtil;
	private ArrayList<StickerData> stickerDataListTemp;
	OnDownloadStickerListener mListerner;
	private Activity act;
	private StickerDB db;
	private String mCurrentId;

	/**
	 * Lazily creates the shared instance; its Handler field is built then, bound to the calling
	 * thread's Looper.
	 */
	public static DownloadStickerUtil getInstance() {
		if (mDownloadStickerUtil == null) {
			mDownloadStickerUtil = new DownloadStickerUtil();
		}
		return mDownloadStickerUtil;
	}
	
	public void startDownloadById(OnDownloadStickerListener onDownloadStickerListener, StickerData stickerData, Activity act) {
		this.act = act;
		// The list holds every sticker still downloading; an entry is removed when its finish
		// or fail message arrives.
		if (stickerDataListTemp == null) {
			stickerDataListTemp = new ArrayList<StickerData>();
		}
		stickerDataListTemp.add(stickerData);

		setListerner(onDownloadStickerListener);
		Decompress decompress = new Decompress(SharedInfo.PATH_STICKER);
		try {

			decompress.setNameFolder(stickerData.getProductId());
			decompress.unzipUrl(stickerData.getDownloadUrl(), bhan);

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}catch (NullPointerException e) {
			e.printStackTrace();

		}
	}

	public void setListerner(OnDownloadStickerListener onDownloadStickerListener) {
		this.mListerner = onDownloadStickerListener;
	}

	Handler bhan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Decompress.MSG_INPROGRESS:
				String id = msg.getData().getString("sticker_id");
				float pApprox = msg.getData().getInt("progress");

				// Percent is extracted bytes over download length, e.g. 5120 of 20480 gives 25; a
				// positive count over a zero length is infinity, which rounds to
				// Integer.MAX_VALUE.
				float percent = ((pApprox / Decompress.CONTENT_LENGTH) * 100.0f);
				int p = Math.round(percent);

				// Extracted bytes can outgrow the compressed download length, so the value is
				// clamped to 100.
				if (p > 100)
					p = 100;
				//check sticker id for progress
				if (mCurrentId.trim().equalsIgnoreCase(id)) {
					// Only the sticker last passed to checkIsLoading gets progress; mCurrentId is
					// set nowhere else, so that call must come before the first progress message.
					mListerner.onDownloadProgress(p + "%");
				}

				break;

			case Decompress.MSG_FIN_EXTRACT_ZIP_STICKER:

				ASLog.d("koko", "download finish");
				String stickerIdDownloaded = msg.getData().getString("sticker_id");

				// The finished sticker is saved and dropped from the pending list; the listener is
				// told even when no entry matches.
				for (int i = 0; i < stickerDataListTemp.size(); i++) {
					StickerData stickerFin = stickerDataListTemp.get(i);

					if (stickerFin.getProductId().trim().equalsIgnoreCase(stickerIdDownloaded)) {
						insertSticker(stickerFin);
						stickerDataListTemp.remove(i);
						break;
					}
				}
				mListerner.onDownloadFinish(stickerIdDownloaded);
				break;

			case Decompress.MSG_FileNotFoundException:
			case Decompress.MSG_IOException_TIMEOUT:
			case Decompress.MSG_ClientProtocolException:
				String stickerIdFailed = msg.getData().getString("sticker_id");
				for (int i = 0; i < stickerDataListTemp.size(); i++) {
					if (stickerDataListTemp.get(i).getProductId().trim().equalsIgnoreCase(stickerIdFailed)) {
						stickerDataListTemp.remove(i);
						break;
					}
				}
				// Failure drops the pending entry by id, yet the listener receives only a
				// localized message, not the id.
				mListerner.onDownloadFail(act.getString(R.string.sticker_download_fail));
				break;
			}
			super.handleMessage(msg);
		}
	};

	public boolean checkIsLoading(String checkingStickerId) {
		// Records this id for progress reports even when it is not loading.
		mCurrentId = checkingStickerId;
		if (stickerDataListTemp != null) {
			StickerData stickerData = null;
			for (int i = 0; i < stickerDataListTemp.size(); i++) {
				stickerData = stickerDataListTemp.get(i);
				if (stickerData.getProductId().trim().equalsIgnoreCase(checkingStickerId)) {
					return true;
				}
			}
		}
		return false;
	}

	public void insertSticker(StickerData sticker) {
		db = new StickerDB(act);
		db.insert(sticker);
		StickerPricesDB dbPrice = new StickerPricesDB(act);
		ArrayList<StickerPriceData> prices = sticker.getPriceList();
		// A null price list skips the loop, so only the sticker row is inserted.
		for (int i = 0; prices != null && i < prices.size(); i++) {
			dbPrice.insert(prices.get(i));
		}
	}
}
