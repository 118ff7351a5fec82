/*
 * Holds a date-time as zero-padded string fields that default to zeros. The fields are filled
 * either from a digit string or from a java.util.Date read through a default Calendar.
 * replacePlaceholders substitutes the fields into a pattern, and getHour and getMinute parse two
 * of them back through StringUtils.
 */
package app.datetime;

import util.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class EasyDate {
	public String year = "0000";
	public String month = "00";
	public String day = "00";
	public String hour = "00";
	public String minute = "00";
	public String second = "00";
	public EasyDate(String dateStr) {

		// A null string keeps every default.
		if (dateStr == null)
			return;
		// 去掉非数字
		dateStr = dateStr.replaceAll("[^0-9]", "");
		// Only lengths 6 (time), 8 (date) and 14 (both) are recognized, and any other length
		// leaves all fields at their defaults. For "ab123456", stripping leaves 123456 of length
		// 6, giving hour 12, minute 34 and second 56.
		int length = dateStr.length();
		if (length == 6 || length == 14) {
			second = dateStr.substring(length - 2, length);
			minute = dateStr.substring(length - 4, length - 2);
			hour = dateStr.substring(length - 6, length - 4);
		}
		if (length == 8 || length == 14) {
			// length - length cancels to zero, so year, month and day take digits 0-4, 4-6 and
			// 6-8.
			year = dateStr.substring(0, length - length + 4);
			month = dateStr.substring(4, length - length + 6);
			day = dateStr.substring(6, length - length + 8);
		}

	}

	public EasyDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		year = cal.get(Calendar.YEAR) + "";
		// Calendar.MONTH is zero-based, hence the +1; each field below 10 gets a leading zero, so
		// every part except the year is two characters.
		if (cal.get(Calendar.MONTH) + 1 < 10) {
			month = "0" + (cal.get(Calendar.MONTH) + 1);
		} else {
			month = (cal.get(Calendar.MONTH) + 1) + "";
		}
		if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
			day = "0" + cal.get(Calendar.DAY_OF_MONTH);
		} else {
			day = cal.get(Calendar.DAY_OF_MONTH) + "";
		}
		if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = "0" + cal.get(Calendar.HOUR_OF_DAY);
		} else {
			hour = cal.get(Calendar.HOUR_OF_DAY) + "";
		}
		if (cal.get(Calendar.MINUTE) < 10) {
			minute = "0" + cal.get(Calendar.MINUTE);
		} else {
			minute = cal.get(Calendar.MINUTE) + "";
		}
		if (cal.get(Calendar.SECOND) < 10) {
			second = "0" + cal.get(Calendar.SECOND);
		} else {
			second = cal.get(Calendar.SECOND) + "";
		}

	}

	/**
	 * 将日期按 pattern 中的占位符（yy、MM、dd、hh、mm、ss）进行格式化
	 * 
	 * @param pattern 含占位符的格式
	 * @return 替换后的字符串
	 */
	public String replacePlaceholders(String pattern) {
		// Replacements are case-sensitive and run in order: MM is the month, mm the minute, and yy
		// takes the whole year string, so it expands to four digits for a four-digit year.
		pattern = pattern.replace("yy", year);
		pattern = pattern.replace("MM", month);
		pattern = pattern.replace("dd", day);
		pattern = pattern.replace("hh", hour);
		pattern = pattern.replace("mm", minute);
		pattern = pattern.replace("ss", second);
		return pattern;
	}



	public int getHour() {
		return StringUtils.toInt(hour);
	}

	public int getMinute() {
		return StringUtils.toInt(minute);
	}


	/**
	 * 默认格式
	 */
	public String formatDefault() {
		return replacePlaceholders("");
	}

	@Override
	public String toString() {
		return "EasyDate [year=" + year + ", month=" + month + ", day=" + day + ", hour=" + hour + ", minute=" + minute + ", second=" + second + "]";
	}

}
