/*
 * A SpannableStringBuilder whose append helpers wrap each text piece in color and absolute-size
 * spans, reading dimension resources from the Context given at construction or from AppContext by
 * default.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import core.AppContext;

public class SpannableBuilder extends SpannableStringBuilder {

    private Resources resources;

    public SpannableBuilder() {
        this(AppContext.getContext());
    }

    /**
     * 加入字体支持
     */
    private void appendSpan(String text, Integer color, Integer absoluteSize, Boolean dip) {
        SpannableString textSpan = new SpannableString(text);
        if (color != null) {
            // Spans cover the whole piece with EXCLUSIVE_EXCLUSIVE flags, so text appended
            // afterward does not inherit the styling.
            textSpan.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A size span needs both a size and the dip flag; the public helpers pass false, so sizes
        // are raw pixels.
        if (absoluteSize != null && dip != null) {
            textSpan.setSpan(new AbsoluteSizeSpan(absoluteSize, dip), 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.append(textSpan);
    }

    /**
     * 输入字体颜色（16进制）、字体大小
     *
     * @param text        文字内容
     * @param color       颜色00000F
     * @param sizeDimenId 大小
     */
    public void appendColoredSized(String text, String color, int sizeDimenId) {
        // getDimension returns pixels as a float and the cast truncates, so 14.7 becomes 14;
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, such as hex
        // without a leading '#'.
        appendSpan(text, Color.parseColor(color), (int) resources.getDimension(sizeDimenId), false);
    }

    /**
     * 输入字体颜色（16进制）
     *
     * @param text  文字内容
     * @param color 颜色00000F
     */
    public void appendColored(String text, String color) {
        appendSpan(text, Color.parseColor(color), null, null);
    }

    /**
     * 输入字体大小
     *
     * @param text        文字内容
     * @param sizeDimenId 大小
     */
    public void appendSized(String text, int sizeDimenId) {
        appendSpan(text, null, (int) resources.getDimension(sizeDimenId), false);
    }

    public SpannableBuilder(Context context) {
        resources = context.getResources();
    }
}
