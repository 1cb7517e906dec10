/*
 * Intent action strings that tell single-image picking from multiple-image picking.
 */
package com.mitalio.pick;

public class Action {
	
	/** Define Intent Action **/
	
	public static final String ACTION_PICK 	      = "myCampus.ACTION_PICK";
	public static final String ACTION_MULTIPLE_PICK = "myCampus.ACTION_MULTIPLE_PICK";
}
