/*
 * Limits text input to a non-negative amount with at most two decimals and a value no higher than
 * about 99999.99, by returning "" to drop the typed text or the replaced span to leave the old
 * text unchanged.
 */
package app;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
*输入金额格式，最大值校验
**/

public class DecimalInputFilter implements InputFilter {


    Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");

    @Override

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        if (TextUtils.isEmpty(sourceText)) {

            return "";

        }

        Matcher matcher = numberPattern.matcher(source);

        //已经属于小数

        if (destText.contains(".")) {
            if (!matcher.matches()) {

                return "";

            } else {
                if (".".equals(source.toString())) {

                    return "";

                }

                // Distance from the dot to the edit end; with "1.23" and the cursor at the end it
                // is 3, so a third decimal is refused, while "1.2" gives 2 and one more digit is
                // allowed.
                int len = dend - destText.indexOf(".");
                if (len > 2) {

                    return dest.subSequence(dstart, dend);

                }

            }
        } else {
            if (!matcher.matches()) {

                return "";

            } else {

                if (".".equals(source.toString()) && TextUtils.isEmpty(destText)) {

                    return "";

                }

                // With "0" already entered only a dot may follow, so "05" cannot be typed.
                if(!(".".equals(source.toString())) && "0".equals(destText)) {
                    return "";
                }

            }

        }

        double max = 99999.99f;

        // Builds the text as it would read after the edit; "99999" plus "9" gives 999999, which is
        // over the limit and refused.
        double input = Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend));

        if (input > max) {

            return dest.subSequence(dstart, dend);

        }

        return dest.subSequence(dstart, dend) + sourceText;

    }

}
