package com.ixraren.common;

/**
 * Base64 text of byte arrays, on top of android.util.Base64.
 */
public final class Base64 {

	/**
	 * Standard alphabet with padding and no line breaks, as an HTTP header value wants it.
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Line breaks and other white space in the input are skipped. Malformed input throws
	 * IllegalArgumentException.
	 */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
