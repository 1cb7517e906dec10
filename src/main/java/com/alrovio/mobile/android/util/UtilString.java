package com.alrovio.mobile.android.util;

public class UtilString {

	/**
	 * Replaces every occurrence of find in src by repl; find is plain text, not a pattern.
	 */
	public static String replaceAll(String src, String find, String repl){
		if(src==null || find==null || find.length()==0){
			return src;
		}
		// A null repl removes every match.
		return src.replace(find, repl==null ? "" : repl);
	}
}
