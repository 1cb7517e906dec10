package com.alrovio.mobile.android.util.encryption;

/**
 * The stream API's user token ("io"). The original algorithm is not in the tree; this is the plain
 * Base64 of the user id, as the stream proxy's io (PlaylistToken.genBase64), which the stream server
 * decodes.
 */
public class UtilAESEncryption {

	public static String getPLToken(String userId){
		try{
			// A null userId is encoded as the text "null". Unlike genBase64, '+' and '/' are kept.
			return Base64.encodeBytes(String.valueOf(userId).getBytes("UTF-8"), 1);
		}catch(java.io.UnsupportedEncodingException e){
			throw new IllegalStateException(e);
		}
	}
}
