package com.vellelia.mylife.listener;

/**
 * The int type here differs from the string type of OnPagerItemClickedListener.
 */
public interface OnStickerPagerItemClickedListener {

	/** type: 1 sticker, 2 frame; index counts across pages. */
	public void onPagerItemClicked(int type, int index);
}
