/*
 * BigDecimal arithmetic on numeric strings, where null or blank operands count as zero. The String
 * variants return the result's toString, and the scaled variants cut extra decimals with
 * ROUND_DOWN. Text that is not a decimal number, including "null", makes the BigDecimal
 * constructor throw NumberFormatException.
 */
package util;

import java.math.BigDecimal;

public class DecimalUtils {
    /**
     * 浮点加法计算
     */
    public static BigDecimal add2(String value1, String value2) {
        if (isEmptyOrNull(value1)) {
            value1 = "0";
        }
        if (isEmptyOrNull(value2)) {
            value2 = "0";
        }
        return new BigDecimal(value1).add(new BigDecimal(value2));
    }

    /**
     * 浮点加法计算
     */
    public static String addToString(String value1, String value2) {
        return add2(value1, value2).toString();
    }

    /**
     * 浮点加法计算
     *
     * @param num1  被加数
     * @param num2  加数
     * @param scale 保留小数位
     */
    public static String addScaled(String num1, String num2, int scale) {
        // ROUND_DOWN truncates toward zero: "1.239" plus blank at scale 2 gives "1.23", and
        // "-1.239" gives "-1.23".
        return add2(num1, num2).setScale(scale, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * 浮点除法计算
     */
    public static BigDecimal divideDoubles(double value1, double value2, int scale) {
        // String.valueOf turns NaN or an infinity into text BigDecimal rejects, so those inputs
        // throw; ordinary values such as 1.0E10 parse.
        return divide2(String.valueOf(value1), String.valueOf(value2), scale);
    }

    /**
     * 浮点除法计算
     */
    public static BigDecimal divide2(String dividend, String divisor, int scale) {
        // 如果被除数为空，按0计算
        if (isEmptyOrNull(dividend)) {
            dividend = "0";
        }
        // 如果除数为空，按0计算
        if (isEmptyOrNull(divisor)) {
            divisor = "0";
        }
        BigDecimal divisorDecimal = new BigDecimal(divisor);
        // 如果除数为0，返回0
        if (divisorDecimal.doubleValue() == 0) {
            return new BigDecimal(0);
        }
        BigDecimal dividendDecimal = new BigDecimal(dividend);
        // Rounds down to scale digits: "10" divided by "3" at scale 2 gives 3.33, and "-10" by "3"
        // gives -3.33.
        return dividendDecimal.divide(divisorDecimal, scale, BigDecimal.ROUND_DOWN);
    }

    /**
     * 浮点除法计算
     */
    public static String divideToString(String dividend, String divisor, int scale) {
        return divide2(dividend, divisor, scale).toString();
    }

    /**
     * Unlike StringUtils.isEmptyOrNull, the text "null" is not treated as empty here.
     */
    private static boolean isEmptyOrNull(String s) {
        return s == null || "".equals(s.trim());
    }

    /**
     * 浮点乘法计算
     */
    public static BigDecimal multiply2(String multiplicand, String multiplier) {
        if (isEmptyOrNull(multiplicand)) {
            multiplicand = "0";
        }
        if (isEmptyOrNull(multiplier)) {
            multiplier = "0";
        }
        // The product's scale is the sum of the operands' scales, so "1.5" times "2.00" prints
        // "3.000".
        return new BigDecimal(multiplicand).multiply(new BigDecimal(multiplier));
    }

    /**
     * 浮点乘法计算
     */
    public static String multiplyToString(String multiplicand, String multiplier) {
        return multiply2(multiplicand, multiplier).toString();
    }

    /**
     * 浮点减法计算
     */
    public static BigDecimal subtract2(String minuend, String subtrahend) {
        if (isEmptyOrNull(minuend)) {
            minuend = "0";
        }
        if (isEmptyOrNull(subtrahend)) {
            subtrahend = "0";
        }
        return new BigDecimal(minuend).subtract(new BigDecimal(subtrahend));
    }

    /**
     * 浮点减法计算
     */
    public static String subtractToString(String minuend, String subtrahend) {
        return subtract2(minuend, subtrahend).toString();
    }

    /**
     * 浮点减法计算
     *
     * @param num1  被减数
     * @param num2  减数
     * @param scale 保留小数位
     */
    public static String subtractScaled(String num1, String num2, int scale) {
        return subtract2(num1, num2).setScale(scale, BigDecimal.ROUND_DOWN).toString();
    }
}
