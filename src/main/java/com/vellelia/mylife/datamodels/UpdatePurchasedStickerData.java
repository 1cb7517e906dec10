/*
 * Groups a product row, a reference id, an access token and an ExtraparamData into one object,
 * with a getter and setter for each.
 */
package com.vellelia.mylife.datamodels;

public class UpdatePurchasedStickerData {

	private RowProductData rowproduct;
	private String referenceId;
	private String access_token;
	private ExtraparamData extraParam;

	/**
	 * All four are stored by reference without checks, so the product row and extra parameters can
	 * still change through their own setters after construction.
	 */
	public UpdatePurchasedStickerData(RowProductData rowproduct,
			String referenceId, String access_token, ExtraparamData extraParam) {
		this.rowproduct = rowproduct;
		this.referenceId = referenceId;
		this.access_token = access_token;
		this.extraParam = extraParam;
	}

	public ExtraparamData getExtraParam() {
		return extraParam;
	}

	public void setExtraParam(ExtraparamData extraParam) {
		this.extraParam = extraParam;
	}

	public RowProductData getRowproduct() {
		return rowproduct;
	}

	public void setRowproduct(RowProductData rowproduct) {
		this.rowproduct = rowproduct;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
