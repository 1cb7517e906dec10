// Stand-in for the sign-in SDK's JSON helper com.alrovio.mobile.android.mylife.service.sso.json.SSOJSONParser
// (the SDK is not served). It parses a JSON object, finds a value by key anywhere in the tree, and turns the
// object into the nested HashMap that the SDK's listeners hand to the app.
package com.alrovio.mobile.android.mylife.service.sso.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SSOJSONParser {
	private final JSONObject root;

	public SSOJSONParser(String json) throws JSONException {
		root = new JSONObject(json);
	}

	/** The value of the first key with this name, searching the tree depth first; null when there is none. */
	public String getStringValueFromNodeName(String name) {
		Object value = find(root, name);
		return value == null ? null : String.valueOf(value);
	}

	/** The whole object as nested HashMaps (objects), ArrayLists (arrays) and plain values; JSON null becomes null. */
	public HashMap<String, Object> toHashMap() {
		return toMap(root);
	}

	private static Object find(Object node, String name) {
		if (node instanceof JSONObject) {
			JSONObject object = (JSONObject) node;
			if (object.has(name)) {
				return object.opt(name);
			}
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				Object found = find(object.opt(keys.next()), name);
				if (found != null) {
					return found;
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray array = (JSONArray) node;
			for (int i = 0; i < array.length(); i++) {
				Object found = find(array.opt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static HashMap<String, Object> toMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, toValue(object.opt(key)));
		}
		return map;
	}

	private static Object toValue(Object value) {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.opt(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
