/*
 * Date and duration helpers: Calendar arithmetic and SimpleDateFormat handling of java.util.Date
 * values, with text conversions handed to EasyDate and elapsed-second conversions handed to
 * ParkTime. parseDate chains an EasyDate reformat into a SimpleDateFormat parse, and
 * parseTimeMillis builds on parseDate, turning its null into 0.
 */
package util;

import android.annotation.SuppressLint;

import app.datetime.EasyDate;
import app.datetime.ParkTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 日期加上偏移的年、月、天数
     */
    public static Date addDate(Date date, int year, int month, int day) {
        // Uses the default time zone and locale. Offsets apply year, then month, then day, each
        // clamped to the month's length: 2023-01-31 with month 1 and day 1 becomes 2023-02-28,
        // then 2023-03-01.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, year);
        calendar.add(Calendar.MONTH, month);
        calendar.add(Calendar.DATE, day);
        return calendar.getTime();
    }

    /**
     * 格式化时间戳
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(String millisecondString, String formatStr) {
        // An empty, "null" or unparseable millisecond string becomes 0 through StringUtils.toLong,
        // so it formats as the epoch instant in the default time zone.
        return new SimpleDateFormat(formatStr).format(new Date(StringUtils.toLong(millisecondString)));
    }

    /**
     * 格式化时间串
     */
    public static String formatStringDate(String dateString, String format) {
        return new EasyDate(dateString).replacePlaceholders(format);
    }

    /**
     * 时间格式化
     */
    public static String formatDate(Date date, String format) {
        return new EasyDate(date).replacePlaceholders(format);
    }

    /**
     * 秒数格式化
     */
    public static String formatElapsed(long seconds) {
        return new ParkTime(seconds).formatHms();
    }

    /**
     * 时间格式化
     */
    public static String formatElapsedString(String timeString) {
        return new ParkTime(timeString).formatDaysHours();
    }

    /**
     * 获取秒数
     */
    public static long parseElapsed(String timeString) {
        return new ParkTime(timeString).toSeconds();
    }

    /**
     * 解析时间
     */
    public static Date parseDate(String dateString) {
        String compactDate = formatStringDate(dateString, "yyMMdd");
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat("yyyyMMdd",
                Locale.getDefault());
        try {
            return sf.parse(compactDate);
        } catch (ParseException e) {
            // A parse failure is printed and the method falls through to return null, which
            // parseTimeMillis maps to 0.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析时间
     */
    public static long parseTimeMillis(String dateString) {
        Date date = parseDate(dateString);
        if (date != null) {
            return date.getTime();
        } else {
            return 0;
        }
    }

    public static String formatStringDateAlt(String dateString, String format) {
        return new EasyDate(dateString).replacePlaceholders(format);
    }

    /**
     * 格式化输入时间
     */
    public static String formatDayHourMinute(long totalSeconds) {
        ParkTime parkTime = new ParkTime(totalSeconds);
        // Whole hours above 23 roll into days: an hour field of "50" gives 2 days and 2 hours. A
        // field that toInt cannot parse counts as 0.
        int days = StringUtils.toInt(parkTime.hour) / 24;
        int hours = StringUtils.toInt(parkTime.hour) % 24;
        String result = "";
        // Each component is formatted only when it is above zero, so zero parts add nothing to the
        // result.
        if (days > 0) {
            result = String.format("", days);
        }
        if (hours > 0) {
            result = String.format("", result, hours);
        }
        if (StringUtils.toInt(parkTime.minute) > 0) {
            result = String.format("", result,
                    StringUtils.toInt(parkTime.minute));
        }
        if (StringUtils.toInt(parkTime.second) > 0) {
            result = String.format("", result,
                    StringUtils.toInt(parkTime.second));
        }
        return result;
    }
}
