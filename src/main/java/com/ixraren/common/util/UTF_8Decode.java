/*
 * URL-decodes a string as UTF-8, returning null or empty input unchanged.
 */
package com.ixraren.common.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UTF_8Decode {

	public static String decode(String purl) throws UnsupportedEncodingException {
		if (!TextUtils.isEmpty(purl)) {
			return URLDecoder.decode(purl, "utf-8");
		}
		return purl;
	}

}
