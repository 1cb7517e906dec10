/*
 * Splits a string into plain-text runs and bracketed tokens, each token running from the latest
 * '<' or '(' to the next matching '>' or ')'; "hi<a>x" gives "hi", "<a>", "x", and null input
 * gives null.
 */
package com.vellelia.mylife.utils;

import java.util.ArrayList;

public class ChatSplit {
	public static String[] sprit(String str) {
		if (str == null)
			return null;

		ArrayList<String> returnData = new ArrayList<String>();
		int idx1 = -1;
		int idx2 = -1;
		int startIdx = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '<') {
				idx1 = i;
				continue;
			}

			if (c == '(') {
				idx2 = i;
				continue;
			}

			// A '>' with no open '<' stays in the text; closing either kind resets both markers,
			// so in "(a<b>" the "(a" is emitted as plain text.
			if (c == '>' && idx1 >= 0) {
				String s = str.substring(startIdx, idx1);
				if (s.length() > 0) {
					returnData.add(s);
				}
				s = str.substring(idx1, i + 1);
				if (s.length() > 0) {
					returnData.add(s);
				}
				startIdx = i + 1;
				idx1 = -1;
				idx2 = -1;
			}

			if (c == ')' && idx2 >= 0) {
				String s = str.substring(startIdx, idx2);
				if (s.length() > 0) {
					returnData.add(s);
				}
				s = str.substring(idx2, i + 1);
				if (s.length() > 0) {
					returnData.add(s);
				}
				startIdx = i + 1;
				idx1 = -1;
				idx2 = -1;
			}
		}

		if (startIdx < str.length()) {
			String s = str.substring(startIdx, str.length());
			if (s.length() > 0) {
				returnData.add(s);
			}
		}

		return returnData.toArray(new String[returnData.size()]);
	}
}
