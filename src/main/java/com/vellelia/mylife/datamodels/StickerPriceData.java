package com.vellelia.mylife.datamodels;

import java.io.Serializable;

/**
 * A price of a sticker set or theme in one currency, as kept in TB_STICKER_PRICE.
 */
public class StickerPriceData implements Serializable {

	/**
	 * productId is what ties this price to its sticker set or theme.
	 */
	String productId;
	String id;
	String currencyId;
	String currencyName;
	/**
	 * amount is text, so parse it before any arithmetic and read it together with its currency.
	 */
	String amount;

	/**
	 * With no arguments every field is null until its setter is called.
	 */
	public StickerPriceData() {
	}

	public StickerPriceData(String productId, String id, String currencyId,
			String currencyName, String amount) {
		this.productId = productId;
		this.id = id;
		this.currencyId = currencyId;
		this.currencyName = currencyName;
		this.amount = amount;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
