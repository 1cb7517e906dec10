/*
 * Extends JSONObject with named getters that never throw; an object made with the no-argument
 * constructor starts empty, so every lookup returns the fallback until values are put.
 */
package net.zalralia.library.parsers;

import org.json.JSONObject;

/**
 * This JsonObject will return the default value if the corresponding getter threw an exception
 */

public class ASJsonObject extends JSONObject {
	public ASJsonObject() {
		super();
	}
	
	/**
	 * A missing name makes getString throw, so defValue is returned; a number value is converted
	 * to its text instead.
	 */
	public String getString(String name, String defValue) {
		String ret = defValue;
		try {
			ret = this.getString(name);
		} catch (Exception e) {}
		return ret;
	}
	
	public int getInt(String name, int defValue) {
		int ret = defValue;
		try {
			ret = this.getInt(name);
		} catch (Exception e) {}
		return ret;
	}
	
	public long getLong(String name, long defValue) {
		long ret = defValue;
		try {
			ret = this.getLong(name);
		} catch (Exception e) {}
		return ret;
	}
	
	public double getDouble(String name, double defValue) {
		double ret = defValue;
		try {
			ret = this.getDouble(name);
		} catch (Exception e) {}
		return ret;
	}
	
	/**
	 * A string value "true" or "false" is accepted in any letter case; any other value yields
	 * defValue.
	 */
	public boolean getBoolean(String name, boolean defValue) {
		boolean ret = defValue;
		try {
			ret = this.getBoolean(name);
		} catch (Exception e) {}
		return ret;
	}
}
