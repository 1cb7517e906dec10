package com.obveria.sdk.youtube.config;

/**
 * Contain constant for each folder in each of product
 **/
public interface ProjectDirectory {

	/**
	 * Product identifiers; each must stay distinct.
	 */
	public static final int MUZE = 1;
	public static final int MYLIFE = 2;

}
