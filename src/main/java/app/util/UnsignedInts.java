package app.util;

/**
 * @description 无符号整数操作类
 */
public final class UnsignedInts {
    /**
     * 将int值视为无符号值并返回等效的long值.
     */
    public static long toUnsignedLong(int value) {
        // The mask keeps only the low 32 bits after sign extension, so -1 becomes 4294967295.
        return ((long) value) & 0xffffffffL;
    }

    /**
     * 返回第一个参数除以第二个参数的无符号结果.
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 将dividend表示的被除数值除以divisor表示的除数值的结果 (round toward zero)
     */
    public static int divide(int dividend, int divisor) {
        // Both operands are widened to non-negative longs, so divide(-1, 2) is 2147483647. A zero
        // divisor throws ArithmeticException.
        return (int) (toUnsignedLong(dividend) / toUnsignedLong(divisor));
    }

    /**
     * 返回第一个参数除以第二个参数的无符号remainder.
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 将dividend表示的被除数值除以divisor表示的除数值所产生的无符号余数
     */
    public static int remainder(int dividend, int divisor) {
        return (int) (toUnsignedLong(dividend) % toUnsignedLong(divisor));
    }

    /**
     * 将第一个参数表示的字符串按第二个参数表示的基数解析为int值
     *
     * @param s    字符串，包含要解析的整数表示形式
     * @param base 指定基数
     * @return 参数表示的int值
     * @see Long#parseLong(String, int)
     */
    public static int parseUnsignedInt(String s, int base) {
        Preconditions.checkNotNull(s);
        long result = Long.parseLong(s, base);
        // 检查解析结果
        if ((result & 0xffffffffL) == result) {
            // Values above Integer.MAX_VALUE come back as negative ints with the same bits. For
            // example, "ffffffff" in base 16 gives -1.
            return (int) result;
        } else {
            throw new NumberFormatException("Input " + s + " in base " + base
                    + " is not in the range of an unsigned integer");
        }
    }

    /**
     * 第一个参数的字符串表示只在第二个参数指定的基数中使用
     *
     * @param x    要转换为字符串的无符号整数
     * @param base 指定基数
     * @see Integer#toString(int, int)
     */
    public static String toString(int x, int base) {
        // Prints the unsigned value, so toString(-1, 16) gives "ffffffff" rather than "-1".
        return Long.toString(toUnsignedLong(x), base);
    }

}
