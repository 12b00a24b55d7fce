package com.talrovik.fiveonenumber.yn.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期的显示、转换与比较
 */
public class DateFormat {

	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * A list row's time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" earlier this year, else
	 * "yyyy-MM-dd".
	 */
	public static String display(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return format(time, "yyyy-MM-dd");
		}
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return format(time, "HH:mm");
		}
		if (days == 1) {
			return format(time, "昨天 HH:mm");
		}
		return format(time, "MM-dd");
	}

	/**
	 * Reads "yyyyMMdd"; text of another form gives null.
	 */
	public static Date StrToDate(String str) {
		try {
			return new SimpleDateFormat("yyyyMMdd").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Writes "yyyy-MM-dd".
	 */
	public static String DateToStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Compares two "yyyy/MM/dd" dates: 1 when the first is later, -1 when earlier, 0 when equal or
	 * unreadable.
	 */
	public static int compare_date(String date1, String date2) {
		return compare(date1, date2, "yyyy/MM/dd");
	}

	/**
	 * Compares two "HH:mm" times like compare_date.
	 */
	public static int compare_time(String time1, String time2) {
		return compare(time1, time2, "HH:mm");
	}

	private static int compare(String a, String b, String pattern) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			return Integer.signum(f.parse(a).compareTo(f.parse(b)));
		} catch (ParseException e) {
			return 0;
		}
	}
}
