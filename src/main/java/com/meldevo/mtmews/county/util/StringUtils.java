/*
 * Static helpers for an Android app that turn dates, times, durations and numbers into display
 * strings and parse them back, using SimpleDateFormat patterns held in constants. Date work mostly
 * chains the same way: strToDateByFormat parses a string into a Date, the Date is shifted or
 * compared in milliseconds, and dateToStrByFormat formats it again. Each call builds its own
 * SimpleDateFormat, Random or Calendar, so no state is shared and calls may come in any order.
 * Parse failures are printed and turned into null, 0 or an empty string instead of being thrown.
 */
package com.meldevo.mtmews.county.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

/**
 * Holds no instance state; every member is static and works only on its arguments and the current
 * clock.
 */
@SuppressWarnings("unused")
public class StringUtils {
	/**
	 * Month and day are unpadded in this pattern, so single-digit values stay one character wide;
	 * DATE_PICK_FORMAT holds the same pattern.
	 */
	public static final String DATE_FORMAT_PICK = "M-d-yyyy";
	public static final String DATE_PICK_FORMAT = "M-d-yyyy";
	public static final String COMM_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DB_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DB_TIME_FORMAT = "HH:mm";
	public static final String DELIMITER = "-";
	public static final String TIME_DELIMITER = ":";
	/**
	 * Package-private placeholder text that empty() treats as no value.
	 */
	static final String PLEASE_SELECT = "请选择...";

	/**
	 * Hours are not wrapped at 24. Example: 3,725,000 ms gives hour 1, min 125,000 / 60,000 = 2,
	 * sec 5,000 / 1000 = 5, so the result is "01:02:05".
	 */
	public static String timeToStr(long ms) {
		int hour = (int) (ms / (60 * 60 * 1000));
		int min = (int) (ms % (60 * 60 * 1000) / (60 * 1000));
		int sec = (int) (ms % (60 * 1000) / 1000);

		return StringUtils.numToStr(hour) + ":" + StringUtils.numToStr(min)
				+ ":" + StringUtils.numToStr(sec);
	}

	/**
	 * Pads only values below 10, so 100 stays "100".
	 */
	public static String numToStr(int num) {
		if (num < 10) {
			return "0" + num;
		} else {
			return String.valueOf(num);
		}
	}

	/**
	 * A string of only whitespace counts as empty; equalsNull returns the exact opposite for every
	 * input.
	 */
	public static boolean equalsNotNull(String input) {
		if (input != null && input.trim().length() > 0) {
			return true;
		}
		return false;
	}

	public static boolean equalsNull(String input) {
		if (input == null || input.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Formats in the default locale and time zone, because a new SimpleDateFormat is built each
	 * call.
	 */
	public static String dateToStrByFormat(Date date, String formatStr) {
		SimpleDateFormat dateformat = new SimpleDateFormat(formatStr);
		return dateformat.format(date);
	}

	public static String dateToStr(Date date) {
		return dateToStrByFormat(date, COMMON_TIME_FORMAT);
	}

	/**
	 * Compares year, month and day-of-month in the default time zone and ignores the time of day.
	 */
	public static boolean dateIsToday(Date inDate) {
		Date today = new Date();
		if (inDate.getYear() == today.getYear()
				&& inDate.getMonth() == today.getMonth()
				&& inDate.getDate() == today.getDate()) {
			return true;
		}
		return false;
	}

	public static boolean dateIsToday(String dateStr, String format) {
		Date inDate = strToDateByFormat(dateStr, format);

		return dateIsToday(inDate);
	}

	public static boolean dateIsToday(String dateStr) {
		Date inDate = strToDateByFormat(dateStr, StringUtils.COMM_DATE_FORMAT);

		return dateIsToday(inDate);
	}

	/**
	 * Returns null when the text does not match the format; the exception is only printed.
	 */
	public static Date strToDateByFormat(String dateStr, String format) {
		SimpleDateFormat dateformat = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = dateformat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static Date strToDateByFormat(String dateStr) {
		return strToDateByFormat(dateStr, COMMON_TIME_FORMAT);
	}

	public static String getTodayStr(String format) {
		return dateToStrByFormat(new Date(), format);
	}

	public static String getTodayStr() {
		return dateToStrByFormat(new Date(), COMMON_TIME_FORMAT);
	}

	/**
	 * When both formats are equal the string is returned untouched without parsing. Otherwise it
	 * is parsed and reformatted, so moving from DB_DATE_FORMAT to DATE_FORMAT_PICK drops leading
	 * zeros and moves the year to the end.
	 */
	public static String dateStrChangeFormat(String dataStr,
			String sourceFormat, String targetFormat) {
		if (!sourceFormat.equals(targetFormat)) {
			Date date = strToDateByFormat(dataStr, sourceFormat);
			dataStr = dateToStrByFormat(date, targetFormat);
		}
		return dataStr;
	}

	public static String dateStrChangeDBFormat(String dataStr,
			String sourceFormat) {
		return dateStrChangeFormat(dataStr, sourceFormat, DB_DATE_FORMAT);
	}

	public static String dateStrChangeFormatPick(String dataStr,
			String sourceFormat) {
		return dateStrChangeFormat(dataStr, sourceFormat, DATE_FORMAT_PICK);
	}

	public static String dateStrChangeFormatPick(String dataStr) {
		return dateStrChangeFormat(dataStr, DB_DATE_FORMAT, DATE_FORMAT_PICK);
	}
	
	/**
	 * Same target as dateStrChangeFormatPick(String, String).
	 */
	public static String dateStrChangeFormat(String dataStr,
			String sourceFormat) {
		return dateStrChangeFormat(dataStr, sourceFormat, DATE_FORMAT_PICK);
	}

	/**
	 * Times go through the date path, so the source format must describe the whole string and only
	 * hours and minutes survive.
	 */
	public static String timeStrChangeDBFormat(String timeStr,
			String sourceFormat) {
		return dateStrChangeFormat(timeStr, sourceFormat, DB_TIME_FORMAT);
	}

	public static String[] splitDateStr(String dateStr) {
		return dateStr.split(DELIMITER);
	}

	/**
	 * Needs at least three dash-separated integers and keeps them in string order: a
	 * DB_DATE_FORMAT string yields year, month, day, while a pick-format string yields month, day,
	 * year. Fewer parts throw ArrayIndexOutOfBoundsException, and extra parts are ignored.
	 */
	public static int[] splitDateStrToIntArray(String dateStr) {
		int[] arr = new int[3];
		String[] strs = dateStr.split(DELIMITER);
		arr[0] = Integer.parseInt(strs[0]);
		arr[1] = Integer.parseInt(strs[1]);
		arr[2] = Integer.parseInt(strs[2]);
		return arr;
	}

	/**
	 * Reads hour and minute from a colon-separated string; any seconds part is ignored.
	 */
	public static int[] splitTimeStrToIntArray(String timeStr) {
		int[] arr = new int[2];
		String[] strs = timeStr.split(TIME_DELIMITER);
		arr[0] = Integer.parseInt(strs[0]);
		arr[1] = Integer.parseInt(strs[1]);
		return arr;
	}

	/**
	 * Adds whole 24-hour blocks of milliseconds. The per-day product 86,400,000 fits in int, and
	 * days * msPerDay is computed as long. Across a daylight-saving change the wall-clock time
	 * moves by an hour.
	 */
	public static Date addDays(Date target, int days) {
		long msPerDay = 24 * 60 * 60 * 1000;
		long msTarget = target.getTime();
		long msSum = msTarget + days * msPerDay;
		Date result = new Date();
		result.setTime(msSum);
		return result;
	}

	/**
	 * Returns 1 when DATE1 is later, -1 when it is earlier, and 0 when they are equal or when
	 * either string fails to parse.
	 */
	public static int compare_date(String DATE1, String DATE2) {
		int i = 0;

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}

	/**
	 * Monday is made the first day of the week, so setting DAY_OF_WEEK to MONDAY goes back to the
	 * Monday of the same Monday-to-Sunday week. A Sunday (DAY_OF_WEEK 1) is first moved ahead
	 * seven days, so it maps to the Monday after it. The time of day is kept.
	 */
	public static Date getMonday(Date date) {
		Calendar c = Calendar.getInstance();
		// Weeks run Monday to Sunday whatever the locale's first day.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(date);
		if (c.get(Calendar.DAY_OF_WEEK) == 1)// 判断是否为周日，如果是则顺延一周
		{
			c.setTime(addDays(date, 7));
		}
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		return c.getTime();
	}

	/**
	 * i uses Calendar numbering (1 is Sunday to 7 is Saturday). A date already on that weekday
	 * jumps a full week; any other date moves one day.
	 */
	public static Date getWeekofDay(Date date, int i) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		if (c.get(Calendar.DAY_OF_WEEK) == i) {
			System.out.println("Calendar.DAY_OF_WEEK==" + Calendar.DAY_OF_WEEK);
			c.setTime(addDays(date, 7));
		} else {
			c.setTime(addDays(date, 1));
		}

		return c.getTime();
	}

	/**
	 * Returns the Calendar weekday, from 1 for Sunday to 7 for Saturday.
	 */
	public static int getSartTimeOfWeek(Date date) {

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// 获取星期中的天数
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * The string is parsed with strToDateByFormat, so it must match format.
	 */
	public static int getDayStrOfWeek(String dateStr, String format) {
		Date date = strToDateByFormat(dateStr, format);

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// 获取星期中的天数
		return c.get(Calendar.DAY_OF_WEEK);
	}

	public static int getDayStrOfWeek(String dateStr) {
		return getDayStrOfWeek(dateStr, StringUtils.DB_DATE_FORMAT);
	}

	/**
	 * Both values are parsed as HH:mm on the same base day, so only times of day are compared. For
	 * example, "09:30" against "10:05" gives -1. Unparseable input gives 0.
	 */
	public static int compare_time(String DATE1, String DATE2) {
		int i = 0;

		DateFormat df = new SimpleDateFormat("HH:mm");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1 在dt2后");
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1在dt2前");
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}

	public static String getUUID() {
		UUID uuid = UUID.randomUUID();

		return uuid.toString();
	}

	/**
	 * Uses form encoding, so a space becomes "+". If the charset is unsupported, the input is
	 * returned unchanged.
	 */
	public static String encodeUrlParam(String input) {
		String tmp = input;
		try {
			tmp = URLEncoder.encode(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * Only the largest non-zero unit is shown. Example: 7,500,000 ms elapsed gives day 0 and hour
	 * 2, so the result is "2" plus the hour unit. A time equal to or later than now gives an empty
	 * string.
	 */
	public static String getTDFromTwoDate(String time) {
		Date commentDate = strToDateByFormat(time, StringUtils.COMM_DATE_FORMAT);

		Date date = new Date();
		long l = date.getTime() - commentDate.getTime();

		String timeText = "";
		String timeTextTemplate = "%d%s前";
		if (l > 0) {
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - day * 24);
			long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long se = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			if (day > 0) {
				timeText = String.format(timeTextTemplate, day, "天");

			} else {
				if (hour > 0) {
					timeText = String.format(timeTextTemplate, hour, "小时");

				} else {
					if (min > 0) {
						timeText = String.format(timeTextTemplate, min, "分钟");

					} else {
						timeText = String.format(timeTextTemplate, se, "秒");
					}
				}
			}
		}

		return (timeText);
	}

	/**
	 * The alphabet has 58 characters: 25 capitals without O, the digits 2 to 9, and 25 lower-case
	 * letters without o. A length of zero or less returns an empty string.
	 */
	public static String getRandomString2(int length) {
		// 生成随机数字和字母,
		String base = "ABCDEFGHIJKLMNPQRSTUVWXYZ23456789abcdefghijklmnpqrstuvwxyz";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * 生成随机数字
	 */
	public static String getRandomNoString(int length) {
		// 生成随机数字
		String base = "0123456789";
		// Digits may repeat and may start with 0, so the code is returned as a string;
		// getNumberCode behaves the same way.
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * 按行读取原始资源文件，每两行取第二行拼接，遇空行或文件结束停止
	 */
	public static String getFileContent(Context context, int resId) {
		// Reads with the platform default charset. An empty first line of a pair does not stop the
		// loop; only an empty second line does.
		String result = "";
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(resId)));
		try {
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				// Only this second read of each pair is kept, and kept lines are joined with no
				// separator.
				line = reader.readLine();
				if (line == null || "".equals(line)) {
					break;
				}
				result += line;

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * double按指定精度四舍五入后保留两位小数输出
	 */
	public static String formatDouble(double number, int newScale) {
		// Rounds HALF_UP on the exact binary value to newScale places, then %.2f rounds again to
		// two places in the default locale. For example, formatDouble(3.6, 0) rounds to 4.0 and
		// prints "4.00".
		double f1 = new BigDecimal(number).setScale(newScale,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		return String.format("%.2f", f1);
	}

	/**
	 * double保留两位小数
	 */
	public static String formatDouble(double number) {
		double f1 = new BigDecimal(number).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		return String.format("%.2f", f1);
	}

	/**
	 * Same test as equalsNotNull.
	 */
	public static boolean isNotNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * Elapsed time is bucketed: under a minute, under an hour, under a day, then a fixed label
	 * below two days, days up to 30, months up to 336 days (ONE_WEEK * 48), then years. Months are
	 * 30-day blocks and years are twelve of them. A count of 0, as for future dates or the span
	 * from 336 to 359 days, is shown as 1. Example: 40 days gives toMonths 1, so "1" plus
	 * ONE_MONTH_AGO.
	 */
	public static String getTopicTimeStr(Date date) {
		long l = new Date().getTime() - date.getTime();
		if (l < ONE_MINUTE) {
			long seconds = toSeconds(l);
			return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
		}
		if (l < ONE_HOUR) {
			long minutes = toMinutes(l);
			return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
		}

		if (l < ONE_DAY) {
			long hours = toHours(l);
			return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
		}
		if (l < ONE_DAY * 2) {
			return "昨天前";
		}
		if (l < ONE_DAY * 30) {
			long days = toDays(l);
			return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
		}
		if (l < ONE_WEEK * 48) {
			long month = toMonths(l);
			return (month <= 0 ? 1 : month) + ONE_MONTH_AGO;
		}
		long years = toYears(l);
		return (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
	}

	/**
	 * Produces the same label as getTopicTimeStr(Date) for the same date.
	 */
	public static String getTopicTimeStr2(Date date, String dateStr) {
		long l = new Date().getTime() - date.getTime();
		if (l < ONE_MINUTE) {
			long seconds = toSeconds(l);
			return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
		}
		if (l < ONE_HOUR) {
			long minutes = toMinutes(l);
			return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
		}

		if (l < ONE_DAY) {
			long hours = toHours(l);
			return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
		}
		if (l < ONE_DAY * 2) {
			return "昨天前";
		}
		if (l < ONE_DAY * 30) {
			long days = toDays(l);
			return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
		}
		if (l < ONE_WEEK * 48) {
			long month = toMonths(l);
			return (month <= 0 ? 1 : month) + ONE_MONTH_AGO;
		}
		long years = toYears(l);
		return (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
	}

	/**
	 * Blank or unparseable input, or input not in COMM_DATE_FORMAT, gives an empty string.
	 */
	public static String getTopicTimeStr(String dateStr) {
		if (isNotNull(dateStr)) {
			SimpleDateFormat df = new SimpleDateFormat(
					StringUtils.COMM_DATE_FORMAT);
			try {
				Date date = df.parse(dateStr);
				return getTopicTimeStr(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static String getTopicTimeStr2(String dateStr) {
		if (isNotNull(dateStr)) {
			SimpleDateFormat df = new SimpleDateFormat(
					StringUtils.COMM_DATE_FORMAT);
			try {
				Date date = df.parse(dateStr);
				return getTopicTimeStr2(date, dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Expects a COMMON_TIME_FORMAT string. A date in the current year shows "MM-dd HH:mm"; any
	 * other year shows "yyyy-MM-dd".
	 */
	public static String getTopicTimeStr3(String dateStr) {
		String nowDateStr = StringUtils.dateToStr(new Date());
		String year = dateStr.substring(0, 4);
		String nowYear = nowDateStr.substring(0, 4);
		if (year.equals(nowYear)) {
			return StringUtils.dateStrChangeFormat(dateStr,
					COMMON_TIME_FORMAT, "MM-dd HH:mm");
		}
		return StringUtils.dateStrChangeFormat(dateStr, COMMON_TIME_FORMAT,
				"yyyy-MM-dd");

	}

	/**
	 * These helpers divide down in a chain, truncating at each step.
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 12L;
	}

	/**
	 * Compares the first four characters, which are the year for the yyyy-leading patterns.
	 */
	public static boolean dataStrYearEquals(String date1, String date2) {
		return date2.substring(0, 4).equals(date1.substring(0, 4));
	}

	/**
	 * Characters 5 to 9 of a yyyy-MM-dd string are the "MM-dd" part.
	 */
	public static String getMonthDayFromDataStrs(String date1) {
		return date1.substring(5, 10);
	}

	public static String getMonthDayFromDataStrs2(String date1) {
		return date1.substring(5, 10).replaceAll("-", ".");
	}

	/**
	 * With no slash, lastIndexOf gives -1, so the whole string is returned. A blank URL gives
	 * null.
	 */
	public static String getFileNameFromUrl(String url) {
		String regex = "/";
		return isNotNull(url) ? url.substring(url.lastIndexOf(regex) + 1)
				: null;
	}

	/**
	 * The result keeps the dot, as in ".png". A URL without any dot makes substring receive -1 and
	 * throw.
	 */
	public static String getExtNameFromUrl(String url) {
		String regex = ".";
		return isNotNull(url) ? url.substring(url.lastIndexOf(regex)) : null;
	}

	/**
	 * Draws from 31 characters: capitals with several letters left out, and the digits 1 to 9.
	 */
	public static String getRandomString(int length) {
		// 生成随机数字和字母,
		String base = "ABCDEFHKLMNPQRSTUVWXYZ123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	public static String getNumberCode(int length) {
		// 生成随机数字
		String base = "0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Parsing is lenient by default and may match only a leading part of the text. Any exception,
	 * including one from a null argument, gives false.
	 */
	public static boolean isDate(String dateStr, String format) {

		boolean isDate = false;
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat(format);
			dateformat.parse(dateStr);
			isDate = true;
		} catch (Exception e) {
		}
		return isDate;
	}

	/**
	 * Mirror of addDays, subtracting the same 24-hour blocks.
	 */
	public static Date delDays(Date target, int days) {
		long msPerDay = 24 * 60 * 60 * 1000;
		long msTarget = target.getTime();
		long msSum = msTarget - days * msPerDay;
		Date result = new Date();
		result.setTime(msSum);
		return result;
	}

	/**
	 * Parses with dateFormat, subtracts the days and formats back with the same pattern.
	 */
	public static String delDays(String dateStr, int days, String dateFormat) {
		Date date = strToDateByFormat(dateStr, dateFormat);
		return dateToStrByFormat(delDays(date, days), dateFormat);
	}

	public static String delDays(String dateStr, int days) {
		return delDays(dateStr, days, DB_DATE_FORMAT);
	}

	/**
	 * Returns the first date minus the second in whole days, truncated toward zero, so 2.5 days of
	 * milliseconds gives 2.
	 */
	public static int gapDays(String dateStr, String dateStr2, String dateFormat) {
		Date date = strToDateByFormat(dateStr, dateFormat);
		Date date2 = strToDateByFormat(dateStr2, dateFormat);
		long msPerDay = 24 * 60 * 60 * 1000;
		return (int) ((date.getTime() - date2.getTime()) / msPerDay);
	}

	public static int gapDays(String dateStr, String dateStr2) {
		return gapDays(dateStr, dateStr2, DB_DATE_FORMAT);
	}

	/**
	 * Keeps at most one decimal, drops a trailing zero and rounds HALF_EVEN: 3.0 gives "3" and
	 * 2.25 gives "2.2".
	 */
	public static String substringFloat(double value) {
		DecimalFormat df = new DecimalFormat("#.#");

		return df.format(value);
	}

	/**
	 * Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
	 */
	public static String secondTimeToStr2(int time) {
		int min = time / 60;
		int second = time % 60;
		return intToStr(min) + TIME_DELIMITER + intToStr(second);
	}

	/**
	 * Same padding rule as numToStr.
	 */
	public static String intToStr(int a) {
		if (a < 10) {
			return "0" + a;
		}
		return a + "";
	}

	/**
	 * The hour field appears only when it is non-zero. 3725 seconds gives "01:02:05", and 125
	 * seconds gives "02:05".
	 */
	public static String secondTimeToStr(int time) {
		String out;
		int hour = time / 3600;
		int min = (time - hour * 3600) / 60;
		int second = time % 60;
		if (hour > 0) {
			out = intToStr(hour) + TIME_DELIMITER + intToStr(min)
					+ TIME_DELIMITER + intToStr(second);
		} else {
			out = intToStr(min) + TIME_DELIMITER + intToStr(second);
		}

		return out;
	}

	/**
	 * Always three fields, so 125 seconds gives "00:02:05".
	 */
	public static String secondTimeToStr3(int time) {
		String out;
		int hour = time / 3600;
		int min = (time - hour * 3600) / 60;
		int second = time % 60;
		out = intToStr(hour) + TIME_DELIMITER + intToStr(min) + TIME_DELIMITER
				+ intToStr(second);
		return out;
	}

	/**
	 * Same pattern as COMM_DATE_FORMAT. Because it is a compile-time constant, the earlier methods
	 * can use it before this declaration.
	 */
	public static final String COMMON_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String PAIKE_VIDEO_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_WEEK_AGO = "周前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";

	/**
	 * Millisecond spans used as the thresholds in getTopicTimeStr.
	 */
	private static final long ONE_MINUTE = 60L * 1000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final long ONE_WEEK = 7 * ONE_DAY;

	/**
	 * 将度分秒的小数点类型转换成double
	 * 
	 * @param degreeValue
	 *            '14°16′58.6″'
	 */
	public static double convertDegreeValue(String degreeValue) {

		// If any one of the degree, minute or second marks is present, all three are required,
		// because indexOf returns -1 for a missing mark and substring then throws. Example:
		// "14°16′58.6″" gives 14 + 16/60 + 58.6/3600 ≈ 14.28294. Text without the marks is parsed
		// as a plain decimal.
		double parseDouble = 0;
		if (degreeValue.contains("°") || degreeValue.contains("′")
				|| degreeValue.contains("″")) {
			String deStr = degreeValue.substring(0, degreeValue.indexOf('°'));
			String minStr = degreeValue.substring(degreeValue.indexOf('°') + 1,
					degreeValue.indexOf('′'));
			String secStr = degreeValue.substring(degreeValue.indexOf('′') + 1,
					degreeValue.indexOf('″'));
			parseDouble = Double.parseDouble(deStr) + Double.parseDouble(minStr)
					/ 60 + Double.parseDouble(secStr) / 3600;
		} else {
			parseDouble = Double.parseDouble(degreeValue);
		}
		return parseDouble;
	}

	/**
	 * Prints one sample conversion to standard output.
	 */
	public static void main(String[] args) {
		System.out.println(convertDegreeValue("111°49′46.2″"));
	}

	/**
	 * 根据绝对路径获取文件名
	 * 
	 * @param url
	 */
	public static String getFileName(String url) {
		// Same slicing as getFileNameFromUrl, but without the null or blank check.
		String regex = "/";
		return url.substring(url.lastIndexOf(regex) + 1);
	}

	public static String doEmpty(String str) {
		return doEmpty(str, "");
	}

	/**
	 * Null, "null" in any case, blank text or a dashed select placeholder becomes defaultValue.
	 * Text starting with "null" loses those four characters, so "nullabc" becomes "abc". The
	 * result is trimmed, so defaultValue must not be null.
	 */
	public static String doEmpty(String str, String defaultValue) {
		if (str == null || str.equalsIgnoreCase("null") || str.trim().equals("")
				|| str.trim().equals("－请选择－")) {
			str = defaultValue;
		} else if (str.startsWith("null")) {
			str = str.substring(4, str.length());
		}
		return str.trim();
	}

	public static boolean notEmpty(Object o) {
		return !empty(o);
	}
	
	
	/**
	 * Keeps the part before the first "@", so "a@b/c" gives "a". Input without "@" is returned as
	 * is, and values that empty() accepts give null.
	 */
	public static String getUserNameByJid(String jid) {
		if (empty(jid)) {
			return null;
		}
		// 取 "@" 之前的用户名部分
		if (jid.contains("@")) {
			jid = jid.split("@")[0];
		}
		return jid;
	}
	
	
	/**
	 * Tests the trimmed toString() of any object. Null, blank, "null" or "undefined" in any case,
	 * and PLEASE_SELECT all count as empty.
	 */
	public static boolean empty(Object o) {
		if (o == null) 
			return true;
		if ("".equals(o.toString().trim())) 
			return true;
		if ("null".equalsIgnoreCase(o.toString().trim())) 
			return true;
		if ("undefined".equalsIgnoreCase(o.toString().trim())) 
			return true;
		if (PLEASE_SELECT.equals(o.toString().trim()))
			return true;
		return false;
	}
	
	/**
	 * Joins the two parts with "@". getUserNameByJid recovers userName from the result when
	 * userName itself contains no "@".
	 */
	public static String getJidByName(String userName, String jidFor) {
		if (empty(userName) || empty(jidFor)) {
			return null;
		}
		return userName + "@" + jidFor;
	}
	
}
