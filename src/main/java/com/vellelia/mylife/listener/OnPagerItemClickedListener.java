package com.vellelia.mylife.listener;

public interface OnPagerItemClickedListener {

	/**
	 * type and value are strings whose meaning is set by the pager that calls this.
	 */
	public void onPagerItemClicked(String type, String value);
}
