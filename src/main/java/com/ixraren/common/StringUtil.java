/*
 * Small String helpers: null-to-empty conversion, an empty check that treats null as empty, and a
 * test for characters not allowed in file names.
 */
package com.ixraren.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil {
	/**
	 * 防止空字符/串的String方法调用异常
	 * @param input
	 * @return 当input为null时返回“”，而不是null对象
	 */
	public static String nullToEmpty(String input) {
		return input == null ? "" : input;
	}
	
	public static boolean isEmpty(String input) {
		if (input == null || input.equals("")) 
			return true;
		else
			return false;
	}
	
	
	public static boolean hasIllegalFileChars(String input) {
		// Matches any backslash, slash, colon, asterisk, question mark, angle bracket, double
		// quote or pipe; null input throws.
		Pattern p = Pattern.compile("[\\\\/:*?<>\"|]", Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(input);
		return matcher.find();
	}
	
}
