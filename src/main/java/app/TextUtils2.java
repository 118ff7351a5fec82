/*
 * Text helpers. One checks that a URL has an http or https scheme with something after it; the
 * others round decimal strings to a fixed scale with half-up rounding.
 */
package app;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 文本处理工具类
 */
@Deprecated
public class TextUtils2 {

    /**
     * 判断是否是http的url
     *
     * @param url 待判断的url
     */
    public static boolean isHttpUrl(String url) {
        // url must be non-null; surrounding blanks are trimmed before checking.
        String originUrl = url.trim();
        boolean isHttpUrl = false;
        if (!TextUtils.isEmpty(originUrl)
                && (originUrl.startsWith("https://") || originUrl
                .startsWith("http://")) && originUrl.length() > 8) {
            isHttpUrl = true;
        }
        return isHttpUrl;
    }

    /**
     * 将金额格式化为两位小数
     *
     * @param money 金额
     * @return 格式化后的金额
     */
    public static String formatTwoDecimals(String money) {
        return formatDecimal(money, 2);
    }

    public static String formatDecimal(String money, int precision) {
        // Null or blank input is treated as 0, giving 0.00 at two places; non-numeric text makes
        // BigDecimal throw NumberFormatException.
        if (money == null || "".equals(money.trim())) {
            money = "0";
        }
        BigDecimal big = new BigDecimal(money);
        // Half-up rounding turns 2.345 into 2.35 and 1 into 1.00.
        return big.setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
    }
}
