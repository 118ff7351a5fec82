/*
 * Holds a duration as hour, minute and second strings. It is built from an HHMMSS-style digit
 * string or from a count of seconds, and converts back to total seconds or to a day and hour
 * breakdown.
 */
package app.datetime;

import util.StringUtils;

public class ParkTime {
	public String hour = "00";
	public String minute = "00";
	public String second = "00";

	/**
	 * 停车时间，<br/>
	 * 传入的是至少6位的时，分，秒（HHMMSS）
	 * 
	 * @param time
	 */
	public ParkTime(String time) {
		if (StringUtils.isEmptyOrNull(time) == false) {
			// 去掉非数字
			time = time.replaceAll("[^0-9]", "");
			if (time.length() >= 6) {
				int length = time.length();
				// Everything before the last four digits is the hour, so hours are not capped at
				// two digits: "1230456" gives hour 123, minute 04 and second 56.
				hour = time.substring(0, length - 4);
				minute = time.substring(length - 4, length - 2);
				second = time.substring(length - 2, length);
			}
		}
	}


	public ParkTime(long seconds) {
		// Zero or negative input keeps 00:00:00. For 3725 seconds, 3725/3600 is 1 hour, 125/60 is
		// 2 minutes and 5 seconds remain, stored as 01, 02 and 05.
		if (seconds > 0) {
			long second_ = seconds % 3600 % 60;
			long minute_ = seconds % 3600 / 60;
			long hour_ = seconds / 3600;

			if (hour_ < 10) {
				this.hour = "0" + hour_;
			} else {
				this.hour = hour_ + "";
			}
			if (minute_ < 10) {
				this.minute = "0" + minute_;
			} else {
				this.minute = minute_ + "";
			}
			if (second_ < 10) {
				this.second = "0" + second_;
			} else {
				this.second = second_ + "";
			}
		}
	}

	/**
	 * 返回总秒数
	 */
	public Long toSeconds() {
		Long _hour = StringUtils.toLong(hour);
		Long _minute = StringUtils.toLong(minute);
		Long _second = StringUtils.toLong(second);
		// For 01:02:05 this gives 3600 + 120 + 5 = 3725.
		return _hour * 60 * 60 + _minute * 60 + _second;
	}


	public String formatHms() {
		return String.format("", hour, minute, second);
	}

	/***
	 * 返回天-小时-分钟形式的时间
	 ***/
	public String formatDaysHours() {
		// 天
		int days = StringUtils.toInt(hour) / 24;
		// 小时
		int hours = StringUtils.toInt(hour) % 24;
		//分钟
		int minutes = StringUtils.toInt(minute);
		String time = "";
		if (days > 0) {
			time = String.format("", days);
		}
		if (hours > 0) {
			time = String.format("", time, hours);
		}
		time = String.format("", time, minutes);

		return time;
	}

	@Override
	public String toString() {
		return "ParkTime [hour=" + hour + ", minute=" + minute + ", second=" + second + "]";
	}

}
