package com.alrovio.mobile.android.truelifelogin.json;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one JSON object (e.g. the text after "app://" in a page's link) into nested HashMaps.
 */
public class UtilJSONParser {
	private JSONObject json = null;

	/**
	 * @param data a JSON object; a URL-encoded one (as a WebView hands a link) is decoded first
	 */
	public UtilJSONParser(String data) throws JSONException {
		// Null data becomes "null", which JSONObject rejects with JSONException.
		String text = String.valueOf(data).trim();
		// Text starting with '{' is plain JSON; otherwise a '%' marks it as URL-encoded. Example:
		// "%7B%22a%22%3A1%7D" decodes to {"a":1}.
		if(!text.startsWith("{") && text.indexOf("%")>-1){
			text = Uri.decode(text).trim();
		}
		json = new JSONObject(text);
	}

	/**
	 * The whole object at every level: objects become HashMap<String, Object>, arrays ArrayList,
	 * JSON null becomes null and other values stay as org.json reads them (String, Integer, ...).
	 */
	public HashMap<String, Object> parserLevelDData() throws JSONException {
		return toHashMap(json);
	}

	private static HashMap<String, Object> toHashMap(JSONObject obj) throws JSONException {
		// A HashMap, so the JSON's key order is not kept.
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while(keys.hasNext()){
			String key = keys.next();
			map.put(key, toValue(obj.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if(value instanceof JSONObject){
			return toHashMap((JSONObject) value);
		}else if(value instanceof JSONArray){
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for(int i=0;i<array.length();i++){
				list.add(toValue(array.get(i)));
			}
			return list;
		}else if(value==JSONObject.NULL){
			return null;
		}
		return value;
	}
}
