package com.vellelia.mylife.utils;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders strings so digit runs compare by numeric value and other runs by character code, so "a2"
 * sorts before "a10".
 */
public class AlphanumericSorting implements Comparator<String> {

	@Override
	public int compare(String firstObjToCompare, String secondObjToCompare) {

		// convert to string and remove the heading zeros
		String firstString = removePadding(firstObjToCompare.toString());
		String secondString = removePadding(secondObjToCompare.toString());

		// Never true, since removePadding returns its input or a digit string; a null argument
		// already throws at toString above.
		if (secondString == null || firstString == null) {
			return 0;
		}

		int lengthFirstStr = firstString.length();
		int lengthSecondStr = secondString.length();

		int index1 = 0;
		int index2 = 0;

		// Each pass cuts one run of all-digit or all-non-digit characters from both strings and
		// compares that pair of runs.
		while (index1 < lengthFirstStr && index2 < lengthSecondStr) {

			char ch1 = firstString.charAt(index1);
			char ch2 = secondString.charAt(index2);

			char[] space1 = new char[lengthFirstStr];
			char[] space2 = new char[lengthSecondStr];

			int loc1 = 0;
			int loc2 = 0;

			do {
				space1[loc1++] = ch1;
				index1++;

				if (index1 < lengthFirstStr) {
					ch1 = firstString.charAt(index1);
				} else {
					break;
				}
			} while (Character.isDigit(ch1) == Character.isDigit(space1[0]));

			do {
				space2[loc2++] = ch2;
				index2++;

				if (index2 < lengthSecondStr) {
					ch2 = secondString.charAt(index2);
				} else {
					break;
				}
			} while (Character.isDigit(ch2) == Character.isDigit(space2[0]));

			String str1 = new String(space1, 0, loc1);
			String str2 = new String(space2, 0, loc2);

			int result;

			if ((Character.isDigit(space1[0])) && (Character.isDigit(space2[0]))) {
				// Digit runs of any length compare by numeric value.
				BigInteger firstNumberToCompare = new BigInteger(str1.trim());
				BigInteger secondNumberToCompare = new BigInteger(str2.trim());
				result = firstNumberToCompare.compareTo(secondNumberToCompare);
			} else {
				result = str1.compareTo(str2);
			}

			if (result != 0) {
				return result;
			}
		}
		// All compared runs are equal, so the shorter string sorts first.
		return lengthFirstStr - lengthSecondStr;
	}

	/**
	 * To remove the padding before the number. If the whole string is numeric
	 * its heading zeros are removed, otherwise the string is returned as is.
	 */
	private String removePadding(String string) {

		// A wholly numeric string comes back without leading zeros or surrounding blanks, so "007"
		// and "7" compare equal.
		String result = "";

		try {
			result += Integer.parseInt(string.trim());
		} catch (Exception e) {
			result = string;
		}
		return result;
	}
}
