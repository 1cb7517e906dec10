package com.vellelia.mylife.datamodels;

/**
 * A lifestyle category a post can be tagged with.
 */
public class LifestyleData {

	String cateId;
	String name;
	String parentCateId;
	String rootCateId;
	String icon;
	String status;
	String ssoLifestyleId;

	/**
	 * Arguments follow the field order. All are Strings, so swapping two of them is not caught by
	 * the compiler.
	 */
	public LifestyleData(String cateId, String name, String parentCateId,
			String rootCateId, String icon, String status, String ssoLifestyleId) {
		this.cateId = cateId;
		this.name = name;
		this.parentCateId = parentCateId;
		this.rootCateId = rootCateId;
		this.icon = icon;
		this.status = status;
		this.ssoLifestyleId = ssoLifestyleId;
	}

	public String getCateId() {
		return cateId;
	}

	public String getName() {
		return name;
	}
}
