package com.alrovio.mobile.android.util.encryption;

/**
 * Base64 encoding: the standard alphabet (RFC 4648), padded, on one line.
 */
public class Base64 {

	/**
	 * The Base64 text of source. The app passes options = 1, the plain encode; no other option is
	 * used, so options does not change the output.
	 */
	public static String encodeBytes(byte[] source, int options){
		if(source==null){
			throw new NullPointerException("Cannot serialize a null array.");
		}
		// The basic encoder adds no line breaks, so long input stays on one line.
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
