package com.caldazo.lio.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Timestamp text for the messages list, in the context's locale and 12/24-hour setting.
 */
public class DateFormatter {
	
	/**
	 * A time today shows the time only, e.g. "14:05"; any other day shows the short date before
	 * the time, e.g. "3/14/2014 2:05 PM".
	 */
	public static String format(Date date, Context context) {
		java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
		if (DateUtils.isToday(date.getTime())) {
			return timeFormat.format(date);
		}
		java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
		return dateFormat.format(date) + " " + timeFormat.format(date);
	}
}
