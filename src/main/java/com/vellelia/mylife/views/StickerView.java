/*
 * Lists shop stickers and opens a detail screen for the one that is tapped. The data lives in
 * mStickerShopCampusDatas, which the inner adapter reads on every count and row request, so
 * updateList swaps the reference and then notifies the adapter. Rows and taps both ask isExists
 * whether the current user already has the sticker stored locally. That answer marks a row as
 * Installed and tells the detail screen whether the sticker is downloaded.
 */
package com.vellelia.mylife.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.StickerDetailActivity;
import com.vellelia.mylife.datamodels.StickerData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.helper.StickerDB;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class StickerView extends ASCoreFragmentView implements AdapterView.OnItemClickListener {

	private ListView mListViewShop;
	private ArrayList<StickerData> mStickerShopCampusDatas;
	private StickerShopCampusAdapter mAdapter;
	private RelativeLayout mLoadingDialog;

	public StickerView(ASCoreController aController) {
		super(aController);
	}

	@Override
	protected void initLayout() {
		fragAct.setContentView(R.layout.stickershop_campus);
		mLoadingDialog = (RelativeLayout) fragAct.findViewById(R.id.loading_dialog);
		mListViewShop = (ListView) fragAct.findViewById(R.id.lv_sticker_shop);
	}

	@Override
	protected void initValue() {

		// Starts empty so that getCount returns zero until the first updateList.
		mStickerShopCampusDatas = new ArrayList<StickerData>();
		mAdapter = new StickerShopCampusAdapter(fragAct);
		mListViewShop.setAdapter(mAdapter);
		mListViewShop.setOnItemClickListener(this);

	}

	@Override
	public void cleanUp() {
	}

	/**
	 * Keeps the caller's list by reference without copying it, so later changes to that list show
	 * up on the next adapter refresh.
	 */
	public void updateList(ArrayList<StickerData> stickerShopDatas) {

		mStickerShopCampusDatas = stickerShopDatas;
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intentStickerDetail = new Intent(fragAct, StickerDetailActivity.class);
		// StickerData travels as an Intent extra, so it has to be Serializable or Parcelable.
		intentStickerDetail.putExtra("stickerdata", mStickerShopCampusDatas.get(position));
		intentStickerDetail.putExtra("is_download",isExists(mStickerShopCampusDatas.get(position).getProductId()));
		// Request code 4010 lets the hosting activity's onActivityResult recognise the result of
		// this screen.
		fragAct.startActivityForResult(intentStickerDetail, 4010);
	}

	class StickerShopCampusAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		StickerHolder stickerHolder;

		public StickerShopCampusAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mStickerShopCampusDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each row is inflated once and then recycled; the StickerHolder stored as its tag
			// saves repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shopsticker_list_item, null);

				stickerHolder = new StickerHolder();

				stickerHolder.imgSticker = (ImageView) convertView.findViewById(R.id.img_sticker);
				stickerHolder.tvTiTle = (TextView) convertView.findViewById(R.id.tv_title);
				stickerHolder.tvDescription = (TextView) convertView.findViewById(R.id.tv_desc);

				convertView.setTag(stickerHolder);
			} else {
				stickerHolder = (StickerHolder) convertView.getTag();
			}

			ImageHelper.loadImage(fragAct, mStickerShopCampusDatas.get(position).getIconImage(), R.drawable.sticker_placeholder, stickerHolder.imgSticker);
			
			// Runs a database query for every row that is bound, including rows bound while the
			// list scrolls.
			if(isExists(mStickerShopCampusDatas.get(position).getProductId())){
				stickerHolder.tvTiTle.setText(mStickerShopCampusDatas.get(position).getName()+" (Installed)");
			}else{
				stickerHolder.tvTiTle.setText(mStickerShopCampusDatas.get(position).getName());
			}
			
			// The second text line always reads Free and does not show a description.
			stickerHolder.tvDescription.setText("Free");

			return convertView;

		}

	}

	public static class StickerHolder {
		public ImageView imgSticker;
		public TextView tvTiTle;
		public TextView tvDescription;
	}

	public void setShowLoading(boolean bool) {

		if (bool == true) {

			mLoadingDialog.setVisibility(View.VISIBLE);

		} else {

			mLoadingDialog.setVisibility(View.GONE);
		}

	}

	/**
	 * Counts locally stored rows whose product_id matches and whose sso_id is the logged-in user's
	 * id, so a sticker installed by another account on the same device does not count.
	 * MainActivity.sLoginConfig must already be set when this runs.
	 */
	public boolean isExists(String productId) {
		StickerDB stickerBD = new StickerDB(fragAct);
		return stickerBD.query("product_id=? AND sso_id=?", new String[] { productId, MainActivity.sLoginConfig.getUserId() }).size() > 0;
	}
	
	/**
	 * Useful when the list is unchanged but install state may differ, so rows recompute their
	 * Installed suffix.
	 */
	public void updateAdapter(){
		mAdapter.notifyDataSetChanged();
	}

}
