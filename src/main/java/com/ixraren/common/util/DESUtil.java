package com.ixraren.common.util;

/**
 * Hex helpers for the DES keys and vectors.
 */
public class DESUtil {

	/**
	 * Two hex digits a byte; a trailing odd digit is dropped.
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
					| Character.digit(hex.charAt(2 * i + 1), 16));
		}
		return bytes;
	}
}
