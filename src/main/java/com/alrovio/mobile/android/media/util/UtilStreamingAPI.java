package com.alrovio.mobile.android.media.util;

import android.content.Context;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The secure stream API's request parts: the token, API and secure-key models (each a set of request
 * parameters) and the request URL. The original token algorithms are not in the tree; getToken and
 * getSecureKey are plain SHA-256 hashes (hex) of their model's fields, which the stream server
 * recomputes the same way.
 */
public class UtilStreamingAPI {

	/**
	 * An inner, non-static class, so a model is made from an instance: api.new
	 * StreamingTokenModel().
	 */
	class ParamModel {
		/**
		 * LinkedHashMap keeps the order of the setter calls, and getAPI writes the query in that
		 * order. The declared type lets callers pass it where a HashMap is expected.
		 */
		private HashMap<String, String> params	= new LinkedHashMap<String, String>();

		/**
		 * Setting a name again replaces its value but keeps the name's first place in the order.
		 */
		void put(String name, String value){
			params.put(name, value);
		}

		public HashMap<String, String> getParamObject(){
			return params;
		}
	}

	public class StreamingTokenModel extends ParamModel {
		public void setCONTENT_GROUP(String value){ put("contentgroup", value); }
		public void setCONTENT_ID(String value){ put("content_id", value); }
		public void setCONTENT_SCOPE(String value){ put("scope", value); }
		public void setPROJECT_ID(String value){ put("project_id", value); }
		public void setUNIXTIME(String value){ put("unixtime", value); }
	}

	public class StreamingAPIModel extends ParamModel {
		public void setACCESS_TOKEN(String value){ put("access_token", value); }
		public void setCONTENT_GROUP(String value){ put("contentgroup", value); }
		public void setCONTENT_ID(String value){ put("content_id", value); }
		public void setREF(String value){ put("ref", value); }
		public void setDEVICE(String value){ put("device", value); }
		public void setPROJECT_ID(String value){ put("project_id", value); }
		public void setSCOPE(String value){ put("scope", value); }
		public void setTOKEN(String value){ put("token", value); }
		public void setIO(String value){ put("io", value); }
		public void setFORMAT(String value){ put("format", value); }
	}

	public class StreamingSecureKeyModel extends ParamModel {
		public void setDEVICE(String value){ put("device", value); }
		public void setCONTENT_ID(String value){ put("content_id", value); }
		public void setCONTENT_SCOPE(String value){ put("scope", value); }
		public void setCONTENT_TYPE(String value){ put("content_type", value); }
		public void setUNIXTIME(String value){ put("unixtime", value); }
	}

	/**
	 * SHA-256 of "contentgroup|content_id|scope|project_id|unixtime" (a StreamingTokenModel's fields).
	 */
	public static String getToken(Context context, HashMap<String, String> params){
		// The field order is fixed here, not taken from the map. A missing field is hashed as the
		// text "null". Example: contentgroup "a", content_id "1", scope "s", project_id "p",
		// unixtime "100" hash "a|1|s|p|100".
		return sha256(params, "contentgroup", "content_id", "scope", "project_id", "unixtime");
	}

	/**
	 * SHA-256 of "device|content_id|scope|content_type|unixtime" (a StreamingSecureKeyModel's fields).
	 */
	public static String getSecureKey(Context context, HashMap<String, String> params){
		return sha256(params, "device", "content_id", "scope", "content_type", "unixtime");
	}

	/**
	 * url with the parameters added to its query, URL-encoded.
	 */
	public static String getAPI(Context context, String url, HashMap<String, String> params){
		StringBuilder sb = new StringBuilder(url);
		// A url that already has a query gets its parameters after '&'. Example: "list?x=1" with
		// {"a":"b c"} gives "list?x=1&a=b+c".
		String separator = url.indexOf("?")==-1 ? "?" : "&";
		try{
			for(Map.Entry<String, String> param : params.entrySet()){
				sb.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=");
				// A null value is sent as the text "null".
				sb.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				separator = "&";
			}
		}catch(java.io.UnsupportedEncodingException e){
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String sha256(HashMap<String, String> params, String... names){
		StringBuilder text = new StringBuilder();
		for(int i=0;i<names.length;i++){
			text.append(i==0 ? "" : "|").append(params.get(names[i]));
		}
		try{
			StringBuilder hex = new StringBuilder();
			for(byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes("UTF-8"))){
				// A negative byte still prints as two digits (-1 as "ff"), so the result is always
				// 64 lowercase hex characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		}catch(Exception e){
			// SHA-256 and UTF-8 are on every Java platform, so this is not expected.
			throw new IllegalStateException(e);
		}
	}
}
