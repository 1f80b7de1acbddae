/*
 * Formats a millisecond timestamp as a time of day, a month/day or a full date, returning an empty
 * string if formatting throws.
 */
package com.ixraren.cloudplay.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long time) {

		try {
			Date date = new Date(time);
			Date today = new Date();
			long currentTime = System.currentTimeMillis();

			String tempPattern = "";
			
			// 86400000 ms is 24 hours; together with an equal day of month this means the same
			// calendar day.
			if(currentTime - time < 86400000 && date.getDate() == today.getDate()){
				tempPattern = "HH:mm";
			}else if(today.getYear() != date.getYear()){
				tempPattern = "yyyy/MM/dd";
			}else{
				tempPattern = "MM/dd";
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(tempPattern);
			return simpleDateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
}
