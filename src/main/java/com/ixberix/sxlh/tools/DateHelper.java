/*
 * Formats the current time, compares the date part of two timestamps and turns a timestamp into a
 * relative age such as minutes, hours or days ago.
 */
package com.ixberix.sxlh.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class DateHelper {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getNow() {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/**
	 * 比较空格前的日期部分
	 */
	public static boolean isSameDay(String a, String b) {
		if (a == null || b == null)
			return false;
		// Only the text before the first space is compared, so the same day at different hours
		// matches, and null on either side gives false.
		return a.split(" ")[0].equals(b.split(" ")[0]);
	}

	/**
	 * 距现在多久，如"5分钟前"；不是时间的值原样返回（如"从未刷新"）
	 */
	public static String cntTimeDifference(String time, String suffix) {
		long diff;
		try {
			// Integer division by 60000 gives whole minutes, so 119 seconds counts as 1 minute.
			diff = (System.currentTimeMillis() - new SimpleDateFormat(FORMAT).parse(time).getTime()) / 60000;
		} catch (ParseException e) {
			return time;
		}
		// A time in the future gives a negative difference and also lands here.
		if (diff < 1)
			return "刚刚";
		if (diff < 60)
			return diff + "分钟" + suffix;
		// For example, 150 minutes gives 150 / 60 = 2 hours, and 3000 minutes falls through to
		// 3000 / 1440 = 2 days.
		if (diff < 24 * 60)
			return diff / 60 + "小时" + suffix;
		return diff / (24 * 60) + "天" + suffix;
	}
}
