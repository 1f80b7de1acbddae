/*
 * Formats playback durations and display dates, and exposes the newest-first comparator for
 * history beans. formatRelativeTime chooses among the three shared SimpleDateFormat instances by
 * comparing the date with today and with the current year.
 */
package com.ixraren.cloudplay.utils;

import com.ixraren.cloudplay.model.CpHistoryBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class TimeFormatterUtils {

	public static final Comparator<CpHistoryBean> historyComparator = new UpdateTimeComparator();

	/**
	 * Input is in milliseconds and sub-second parts are dropped. Example: 3725000 gives "1:02:05"
	 * and 65000 gives "01:05".
	 */
	public static String formatDuration(int duration) {
		duration /= 1000;
		int seconds = duration % 60;
		int minutes = (duration / 60) % 60;
		int hours = duration / 3600;

		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes,
					seconds);
		} else {
			return String.format(Locale.US, "%02d:%02d", minutes, seconds);
		}
	}

	public final static SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy年MM月dd日");
	public final static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
	public final static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
	public final static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

	public static String formatRelativeTime(Date d) throws ParseException {
		// 今天零点的时间戳
		Date now = new Date();
		String day = ymdFormat.format(now);
		// Formatting today with ymdFormat and parsing the result back gives local midnight as a
		// timestamp.
		long time = ymdFormat.parse(day).getTime();

		String upDateStr = "";
		StringBuffer sb = new StringBuffer();
		// Both bounds are strict, so a time of exactly midnight today falls through to the
		// month-day branch instead of showing HH:mm.
		if (d.getTime() > time && d.getTime() < (time + 24 * 60 * 60 * 1000)) {
			sb.append(hourMinuteFormat.format(d));
			upDateStr = sb.toString();
		} else if (isSameYear(now, d)) {
			sb.append(monthDayFormat.format(d));
			upDateStr = sb.toString();
		} else {
			sb.append(ymdFormat.format(d));
			upDateStr = sb.toString();
		}
		return upDateStr;
	}

	/**
	 * Years are compared in the default Calendar time zone.
	 */
	public static boolean isSameYear(Date date1, Date date2) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		int year1 = calendar.get(Calendar.YEAR);
		calendar.clear();
		calendar.setTime(date2);
		int year2 = calendar.get(Calendar.YEAR);
		return (year1 == year2);
	}
}
