/*
 * Extends JSONArray with indexed getters that never throw; an array made with the no-argument
 * constructor starts empty, so every lookup returns the fallback until values are added.
 */
package net.zalralia.library.parsers;

import org.json.JSONArray;

/**
 * This JsonArray will return the default value if the corresponding getter threw an exception
 */
public class ASJsonArray extends JSONArray {
	
	public ASJsonArray() {
		super();
	}
	
	/**
	 * For index 5 in a three-element array getString throws, so defValue comes back; a number
	 * element is converted to its text instead.
	 */
	public String getString(int index, String defValue) {
		String ret = defValue;
		try {
			ret = this.getString(index);
		} catch (Exception e) {}
		return ret;
	}
	
	/**
	 * A string element such as "12" still converts to 12; a non-numeric one falls back.
	 */
	public int getInt(int index, int defValue) {
		int ret = defValue;
		try {
			ret = this.getInt(index);
		} catch (Exception e) {}
		return ret;
	}
	
	public long getLong(int index, long defValue) {
		long ret = defValue;
		try {
			ret = this.getLong(index);
		} catch (Exception e) {}
		return ret;
	}
	
	public double getDouble(int index, double defValue) {
		double ret = defValue;
		try {
			ret = this.getDouble(index);
		} catch (Exception e) {}
		return ret;
	}
	
	public boolean getBoolean(int index, boolean defValue) {
		boolean ret = defValue;
		try {
			ret = this.getBoolean(index);
		} catch (Exception e) {}
		return ret;
	}
}
