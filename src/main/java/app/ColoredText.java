/*
 * A SpannableStringBuilder that gains text pieces, each with its own foreground color and absolute
 * size; the builder itself is the styled text handed to views.
 */
package app;

import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 带颜色的文字
 */
public class ColoredText extends SpannableStringBuilder {

    public void appendStyled(String text, int color, int size) {
        SpannableString spTxt = new SpannableString(text);
        spTxt.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spTxt.setSpan(new AbsoluteSizeSpan(size), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        append(spTxt);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
     * strings it can't parse.
     */
    public void appendColored(String text, String color, int size) {
        appendStyled(text, Color.parseColor(color), size);
    }

    public CharSequence getText() {
        return this;
    }
}
