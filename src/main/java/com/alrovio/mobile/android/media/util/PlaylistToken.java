package com.alrovio.mobile.android.media.util;

import com.alrovio.mobile.android.util.encryption.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stream proxy's tokens. The original algorithms are not in the tree; these are plain ones the
 * proxy checks the same way: Base64 of the data, and Base64 of an HMAC-SHA256 where a key is given.
 * The generator puts them into its URL unencoded, so they use Base64's URL-safe alphabet ('-', '_').
 */
public class PlaylistToken {

	/**
	 * Base64 of data (UTF-8).
	 */
	public static String genBase64(String data){
		try{
			// Option 1 is the plain encode. urlSafe swaps only '+' and '/', so any '=' padding
			// stays in the token.
			return urlSafe(Base64.encodeBytes(data.getBytes("UTF-8"), 1));
		}catch(java.io.UnsupportedEncodingException e){
			// Every Java platform has UTF-8, so this is not reached.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Base64 of HMAC-SHA256(key, data).
	 */
	public static String genBase64New(String data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		// HMAC-SHA256 gives 32 bytes, so the token is always 44 characters ending in a single '='.
		return urlSafe(Base64.encodeBytes(mac.doFinal(data.getBytes("UTF-8")), 1));
	}

	private static String urlSafe(String base64){
		return base64.replace('+', '-').replace('/', '_');
	}
}
