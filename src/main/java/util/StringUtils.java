/*
 * String helpers for display and parsing: lenient numeric parsers that map blank, "null" or
 * malformed text to zero, masking and truncation formatters, and decimal formatting that relies on
 * isMatching and DecimalUtils. isEmptyOrNull is the shared blank test, and the width-based
 * truncation feeds truncateWithEllipsis.
 */
package util;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

public class StringUtils {
    /**
     * 格式化浮点数
     *
     * @param pointFloat 输入的字符串
     */
    public static String formatFloatString(String pointFloat) {
        try {
            if (pointFloat == null || pointFloat.trim().equals("")) {
                return "0";
            }
            String floatStr = "" + Float.parseFloat(pointFloat);
            // For example "3" parses to 3.0, whose text ends in zero, so only "3" is returned;
            // "2.50" prints as "2.5" and is returned whole. Unparseable text is returned as given.
            if (floatStr.endsWith("0")) {
                return floatStr.split("\\.")[0];
            } else {
                return floatStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return pointFloat;
        }
    }

    /**
     * 隐藏字符串第3至5个字符的处理
     */
    public static String maskNameTail(String nameString) {
        // Blank, "null" or shorter-than-seven input is returned unchanged; longer input passes its
        // first two characters and everything from index 5 on to the format call.
        if (!StringUtils.isEmptyOrNull(nameString) && nameString.length() >= 7) {
            return String.format("", nameString.substring(0, 2), nameString.substring(5));
        }
        return nameString;
    }

    /**
     * 按宽度截取字符串，单字节字符算0.5，其他字符算1
     *
     * @param content 需要截取的字符串
     * @param byteNum 要截取的宽度
     * @return 目标字符串
     */
    private static String truncateByBytes(String content, int byteNum) {
        // Null and empty input return early, which also keeps chars[0] from being read on an empty
        // array.
        if (content == null)
            return null;
        if (content.length() == 0) {
            return content;
        }
        char[] chars = content.toCharArray();
        // 记录累计宽度
        float total = 0;
        boolean running = true;
        int i = 0;
        while (running) {
            // 取第i个字符的字节数，为1则累加0.5，否则累加1
            total += String.valueOf(chars[i]).getBytes().length == 1 ? 0.5f : 1;
            // 累计宽度大于byteNum时，返回前i个字符
            if (total > byteNum) {
                // With "abc中" and byteNum 2 the total runs 0.5, 1.0, 1.5, then 2.5 at 中, so "abc"
                // is returned; byteNum 0 yields an empty string because the first character
                // already exceeds it.
                return String.valueOf(Arrays.copyOfRange(chars, 0, i));
            }
            i++;
            if (i == chars.length) {
                running = false;
            }
        }
        return content;
    }

    /**
     * 格式化字符串的前两位与其余部分
     */
    public static String maskIdMiddle(String idString) {
        if (!StringUtils.isEmptyOrNull(idString) && idString.length() >= 7) {
            // Same seven-character threshold as maskNameTail; here the first two characters and
            // the whole rest are passed to the format call.
            return String.format("", idString.substring(0, 2),
                    idString.substring(2, idString.length()));
        }
        return idString;
    }

    /**
     * 字符串长度超过指定长度则截断
     * @param1 输入的字符串内容
     * @param2 字符串长度
     */
    public static String truncate(String toTruncate, int length) {
        String truncated = toTruncate;
        // Requires non-null input, and when truncating, length must be at least 1, or substring(0,
        // length - 1) throws.
        if (toTruncate.length() > length) {
            truncated = String.format("", toTruncate.substring(0,
                    length - 1));
        }
        return truncated;
    }

    /**
     * 字符串长度超过指定长度则截断
     * @param1 输入的字符串内容
     * @param2 字符串长度
     */
    public static String truncateWithEllipsis(String toTruncate, int length) {
        String truncated = truncateByBytes(toTruncate, length);
        // A changed length is how truncation is detected; a null input makes this comparison
        // throw.
        if (truncated.length() != toTruncate.length()) {
            truncated = String.format("", truncated);
        }
        return truncated;
    }

    /**
     * 判断输入字符串为空、空白或为"null"时返回true
     * @param string 输入字符串
     * @return boolean
     */
    public static boolean isEmptyOrNull(String string) {
        boolean empty = false;
        // Trimming happens before both checks, so "  null " counts as empty, but the match is
        // case-sensitive and "NULL" does not.
        if (string == null || "".equals(string.trim())
                || "null".equals(string.trim())) {
            empty = true;
        }
        return empty;
    }

    /**
     * 判断输入字符串
     *
     * @param regString 输入的字符串
     * @return boolean
     */
    public static boolean isMatching(String regString) {
        boolean flag = false;
        if (regString == null) {
            flag = false;
        } else if (regString.matches("-?\\d+(\\.\\d+)?")) {
            flag = true;
        }
        return flag;
    }

    /**
     * 解析布尔值
     */
    public static boolean parseBooleanSafe(String value) {
        if (StringUtils.isEmptyOrNull(value)) {
            return false;
        } else {
            boolean result = false;
            try {
                // Boolean.parseBoolean gives true only for "true" in any letter case, and false
                // for text such as "yes" or "1".
                result = Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * 字符串转日期
     *
     * @param millisecondString 毫秒值
     */
    public static Date toDate(String millisecondString) {
        // Blank or unparseable text gives 0 and therefore the epoch instant.
        return new Date(toLong(millisecondString));
    }

    /**
     * 解析字符串为Double
     */
    public static double toDouble(String value) {
        if (isEmptyOrNull(value)) {
            return 0;
        }
        double result = 0;
        try {
            // Double.parseDouble trims surrounding whitespace, so " 2.5" parses; other failures
            // are printed and leave 0.
            result = Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析字符串为浮点数
     */
    public static float toFloat(String value) {
        if (isEmptyOrNull(value)) {
            return 0;
        }
        float result = 0;
        try {
            result = Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析字符串为整数
     */
    public static int toInt(String value) {
        if (isEmptyOrNull(value)) {
            return 0;
        }
        int result = 0;
        try {
            // Integer.parseInt neither trims nor accepts fractions, so " 12" and "12.5" both
            // return 0, as do values beyond the int range.
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析字符串为长整数
     */
    public static long toLong(String value) {
        if (isEmptyOrNull(value)) {
            return 0;
        }
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 号码隐藏
     *
     * @param phoneNumString 电话号码字符串
     */
    public static String maskPhoneNumber(String phoneNumString) {
        if (!StringUtils.isEmptyOrNull(phoneNumString)
                && phoneNumString.length() == 11) {
            return String.format("",
                    phoneNumString.substring(0, 3), phoneNumString.substring(7));
        }
        return phoneNumString;
    }

    /**
     * 格式化输入的数字为小数点后N位小数
     */
    public static String formatDecimal(String targetString, int decimalPlaces) {
        if (StringUtils.isMatching(targetString)) {
            // ROUND_DOWN truncates: ("3.456", 1) gives "3.4" and ("-3.456", 2) gives "-3.45"; text
            // rejected by isMatching gives "0.00" whatever decimalPlaces is.
            return new BigDecimal(targetString).setScale(decimalPlaces, BigDecimal.ROUND_DOWN).toString();
        } else {
            return "0.00";
        }
    }

    /**
     * 格式化输入的数字为小数点后2位小数
     */
    public static String formatTwoDecimals(String targetString) {
        return formatDecimal(targetString, 2);
    }

    /**
     * 将输入的数字按整小时整理，单位：分钟
     */
    public static String formatMinutes(String minutes) {
        // Divides by 60 at one decimal, rounding down, then drops a ".0" suffix: "90" gives "1.5",
        // "120" gives "2", "59" gives "0.9", blank gives "0", and the text "null" reaches the
        // BigDecimal constructor and throws.
        String hours = DecimalUtils.divide2(minutes, "60", 1).toString();
        if (hours.endsWith(".0")) {
            hours = hours.split("\\.")[0];
        }
        return hours;
    }

    /**
     * 车牌号前两位后加空格显示，如 "京A12345" 显示为 "京A 12345"（同 CarListAdapter）
     */
    public static String formatCarNum(String carNum) {
        // Null, or text of two characters or fewer, is returned unchanged.
        if (carNum != null && carNum.length() > 2) {
            return carNum.substring(0, 2) + " " + carNum.substring(2);
        }
        return carNum;
    }

}
