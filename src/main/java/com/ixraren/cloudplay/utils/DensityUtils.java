package com.ixraren.cloudplay.utils;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels for the screen of the given context.
 */
public class DensityUtils {

	/**
	 * Rounded to the nearest pixel: 50 dp is 75 px at density 1.5 and 100 px at density 2.
	 */
	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}
}
