package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class PaginationData implements Serializable {

	/**
	 * Both are strings as given. Parse them before comparing them as numbers.
	 */
	private String current;
	private String total;

	public PaginationData(String current, String total) {
		this.current = current;
		this.total = total;
	}

	public String getCurrent() {
		return current;
	}

	public String getTotal() {
		return total;
	}

}
