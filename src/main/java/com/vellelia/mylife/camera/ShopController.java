/*
 * Loads the shop catalogue for the type in the launching intent and shows it in ShopView; type 1
 * selects stickers and any other type selects frames. LoadShopItemsTask parses the items in the
 * background and marks the ones already on disk by matching decoded folder names against item
 * titles. The list is shown on success, otherwise an error dialog appears. showDetailPage
 * remembers the tapped index so updateSticker can clear that item's flag when ShopActivity reports
 * a deletion.
 */
package com.vellelia.mylife.camera;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.vellelia.mylife.camera.datamodels.ShopItem;
import com.vellelia.mylife.camera.parsers.ShopParser;
import com.vellelia.mylife.camera.utils.CameraUtils;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

public class ShopController extends ASCoreController {

	ArrayList<ShopItem> shopItems = new ArrayList<ShopItem>();
	ShopView mView;
	int downloadingItem;
	
	/**
	 * Index of the item last opened in showDetailPage; updateSticker assumes it still points into
	 * the current list.
	 */
	private int mIndexItem;
	
	public ShopController(ASCoreActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mView = new ShopView(this);
	}

	@Override
	protected void initValue() {
		// Load Shop Items
		Intent intent = act.getIntent();
		
		new LoadShopItemsTask().execute(intent.getIntExtra("type", 1));
	}

	@Override
	public void cleanUp() {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	public void updateSticker() {
		shopItems.get(mIndexItem).setDownloaded(false);
		mView.updateList(shopItems);
	}
	
	public void showDetailPage(ShopItem shopItem, int indexItem) {
		mIndexItem = indexItem;
		
		Intent intentShopDetail = new Intent(act, ShopDetailActivity.class);
		intentShopDetail.putExtra("shop_item", shopItem);
		intentShopDetail.putExtra("type", act.getIntent().getIntExtra("type", 1));
		
		act.startActivityForResult(intentShopDetail, 13);
	}
	
	class LoadShopItemsTask extends AsyncTask<Integer, Integer, Integer> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			act.showProgressDialog("", act.getString(R.string.loading), false);
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			Integer result;
			
			int type = params[0];
			shopItems = ShopParser.getShopItems(type);
			
			if(shopItems != null) {
				
				// shouldUpdate is false because views can't be touched on this background thread;
				// onPostExecute shows the list instead.
				checkForDownloaded(type, false);
				result = 200;
				
			} else {
				result = 404;
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			act.dismissProgressDialog();
			
			String ok = act.getString(R.string.ok);
			
			// doInBackground yields only 200 or 404, so 404 takes the default branch and shows an
			// http_error dialog whose request id is the status.
			switch (result) {
				case 200:
				case 401:
					mView.updateList(shopItems);
					break;
				default:
					String msg = act.getString(R.string.http_error);
					act.showConfirmDialog("", msg, ok, null, null, result, true);
					break;
			}
		}
	}
	
	/** Checking which sticker/frame is downloaded */
	public void checkForDownloaded(int type, boolean shouldUpdate) {
		ArrayList<String> setNames = new ArrayList<String>();
		
		//Get all sticker or frame sets
		String folderPath = (type==1) ? CameraUtils.PATH_STICKERS : CameraUtils.PATH_FRAMES;
		// listFiles returns null if the folder is missing; that is treated as no sets.
		File[] mSetFiles =  new File(folderPath).listFiles();
		
		for (File file : (mSetFiles != null) ? mSetFiles : new File[0]) {
			String setName;
			try {
				setName = file.getName();
				// The prefix up to the first hyphen is dropped before decoding; for example
				// 12-Cute%20Cats becomes Cute Cats. With no hyphen, indexOf gives -1 and the whole
				// name is decoded.
				setName = URLDecoder.decode(setName.substring(setName.indexOf("-")+1), "UTF-8");
				
				setNames.add(setName);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		// Mark shop items that are already downloaded
		for (ShopItem shopItem : shopItems) {
				// Matching is by exact title, and flags are only set here; clearing is left to
				// updateSticker.
				if(setNames.contains(shopItem.getTitle())) {
					shopItem.setDownloaded(true);
				}
		}
		
		if (shouldUpdate) {
			mView.updateList(shopItems);
		}
	}
}
