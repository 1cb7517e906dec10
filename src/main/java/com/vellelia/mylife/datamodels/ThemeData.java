package com.vellelia.mylife.datamodels;

/**
 * A theme of the theme shop, as kept in TB_THEME: a shop product with a sticker set's fields,
 * plus the screen size it is made for and its info page.
 */
public class ThemeData extends StickerData {

	/**
	 * Through StickerData this class is Serializable, so these two fields travel with the sticker
	 * fields.
	 */
	String screenSize;
	String infoUrl;

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}
}
