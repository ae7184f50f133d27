/*
 * Formats a Unix time given in seconds with a pattern, in the default locale and time zone.
 */
package com.zenmelia.util.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	/** seconds：从1970年起的秒数 */
	public static String format(long seconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
	}
}
