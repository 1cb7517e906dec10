/*
 * One page of a sticker or frame picker grid with up to nine ImageViews. newInstance sets the
 * image paths, page, start position and type directly on fields. onSaveInstanceState writes those
 * fields to the bundle, and onCreate reads them back after recreation. onCreateView fills the
 * slots from a BitmapCache scaled to the picker item size. onClick turns a tapped slot into a list
 * index (slot plus start position) and reports it with the type to the listener.
 */
package com.vellelia.mylife.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellelia.mylife.camera.utils.BitmapCache;
import com.vellelia.mylife.listener.OnStickerPagerItemClickedListener;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

public class ItemPickerFragment extends Fragment implements View.OnClickListener {
	
	private BitmapCache cache;
	
	private ArrayList<String> imagePaths;
	private int page;
	private int type;
	/**
	 * Index of the first item on this page; onClick adds it to the slot number.
	 */
	private int position;
	
	private static final String KEY_CONTENT = "ItemPicker:Content";
	private static final String KEY_PAGE = "ItemPicker:Page";
	private static final String KEY_TYPE = "ItemPicker:Type";
	private static final String KEY_POSITION = "ItemPicker:Position";
	
	private OnStickerPagerItemClickedListener listener;
	
	/**
	 * Fields are set directly instead of through arguments, so after recreation they come back
	 * only from the saved state. The listener is not saved, so setListener has to be called again.
	 */
	public static ItemPickerFragment newInstance(ArrayList<String> imagePaths, int page, int position, int type) {
		ItemPickerFragment fragment = new ItemPickerFragment();
		fragment.imagePaths = imagePaths;
		fragment.page = page;
		fragment.type = type;
		fragment.position = position;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		cache = new BitmapCache();
		cache.setScaleSize(getActivity().getResources().getDimensionPixelSize(
				R.dimen.picker_item_size));
		
		// Restores saved content and position after recreation.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			imagePaths = savedInstanceState.getStringArrayList(KEY_CONTENT);
			page = savedInstanceState.getInt(KEY_PAGE);
			type = savedInstanceState.getInt(KEY_TYPE);
			position = savedInstanceState.getInt(KEY_POSITION);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sticker_pager_item, null);
		
		ImageView ivItem0 = (ImageView)view.findViewById(R.id.iv_item_0);
		ImageView ivItem1 = (ImageView)view.findViewById(R.id.iv_item_1);
		ImageView ivItem2 = (ImageView)view.findViewById(R.id.iv_item_2);
		ImageView ivItem3 = (ImageView)view.findViewById(R.id.iv_item_3);
		ImageView ivItem4 = (ImageView)view.findViewById(R.id.iv_item_4);
		ImageView ivItem5 = (ImageView)view.findViewById(R.id.iv_item_5);
		ImageView ivItem6 = (ImageView)view.findViewById(R.id.iv_item_6);
		ImageView ivItem7 = (ImageView)view.findViewById(R.id.iv_item_7);
		ImageView ivItem8 = (ImageView)view.findViewById(R.id.iv_item_8);
		
		// The cases fall through from the list size down to slot 0. For example, size 4 sets up
		// slots 3, 2, 1 and 0, and any size above 9 enters at default, falls into case 9 and fills
		// all nine slots.
		final int listSize = imagePaths.size();
		switch (listSize) {
			default:
			case 9:
				setupImageView(ivItem8, 8);
			case 8:
				setupImageView(ivItem7, 7);
			case 7:
				setupImageView(ivItem6, 6);
			case 6:
				setupImageView(ivItem5, 5);
			case 5:
				setupImageView(ivItem4, 4);
			case 4:
				setupImageView(ivItem3, 3);
			case 3:
				setupImageView(ivItem2, 2);
			case 2:
				setupImageView(ivItem1, 1);
			case 1:
				setupImageView(ivItem0, 0);
			case 0:
				break;
		}
		
		return view;
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList(KEY_CONTENT, imagePaths);
		outState.putInt(KEY_PAGE, page);
		outState.putInt(KEY_TYPE, type);
		outState.putInt(KEY_POSITION, position);
	}

	@Override
	public void onClick(View v) {
		// Taps before setListener has been called are ignored.
		if(listener == null) {
			return;
		}
		
		// Example: with position 18, tapping iv_item_4 reports index 22.
		final int startIndex = position;
		switch (v.getId()) {
			case R.id.iv_item_0:
				listener.onPagerItemClicked(type, 0 + startIndex);
				break;
			
			case R.id.iv_item_1:
				listener.onPagerItemClicked(type, 1 + startIndex);
				break;
			
			case R.id.iv_item_2:
				listener.onPagerItemClicked(type, 2 + startIndex);
				break;
			
			case R.id.iv_item_3:
				listener.onPagerItemClicked(type, 3 + startIndex);
				break;
			
			case R.id.iv_item_4:
				listener.onPagerItemClicked(type, 4 + startIndex);
				break;
			
			case R.id.iv_item_5:
				listener.onPagerItemClicked(type, 5 + startIndex);
				break;
			
			case R.id.iv_item_6:
				listener.onPagerItemClicked(type, 6 + startIndex);
				break;
			
			case R.id.iv_item_7:
				listener.onPagerItemClicked(type, 7 + startIndex);
				break;
			
			case R.id.iv_item_8:
				listener.onPagerItemClicked(type, 8 + startIndex);
				break;
	
			default:
				break;
		}
	}
	
	private void setupImageView(ImageView iv, int position) {
		// An empty path leaves the slot with no image and no click listener, so blank entries can
		// pad a page without being selectable.
		if(!imagePaths.get(position).equals("")) {
			iv.setImageBitmap((Bitmap) cache.get(imagePaths.get(position)).get());
			iv.setOnClickListener(this);
		}
	}
	
	public void setListener(OnStickerPagerItemClickedListener listener) {
		this.listener = listener;
	}
	
}
