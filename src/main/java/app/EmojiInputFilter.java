/*
 * Strips emoji-like characters from text typed or pasted into a field. filter hands the whole
 * source to removeEmoji. removeEmoji first asks containsEmoji, which scans by code point, and
 * returns the source untouched when it finds nothing. Otherwise it rebuilds the text one UTF-16
 * char at a time and keeps only the chars that isEmojiCodePoint does not flag.
 */
package app;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 过滤emoji表情InputFilter
 */
public class EmojiInputFilter implements InputFilter{

    private CharSequence removeEmoji(CharSequence source){
        if(!containsEmoji(source.toString())){
            return source;
        }
        int len = source.length();
        StringBuilder builder = null;
        for(int i=0; i < len; i++){
            // Each UTF-16 unit is tested on its own, so the two halves of a surrogate pair are
            // checked separately. A half such as 0xD83D is above 0xD7FF and below 0xE000, so it
            // matches the first clause and is dropped.
            char codePoint = source.charAt(i);
            if(!isEmojiCodePoint(codePoint)){
                if(builder == null){
                    builder = new StringBuilder(source.length());
                }
                builder.append(codePoint);
            }
        }

        // builder stays null only when every char was dropped, so an empty string is returned.
        if(builder == null){
            return "";
        }else{
            return builder;
        }
    }

    private boolean containsEmoji(String source){
        if(TextUtils.isEmpty(source)){
            return false;
        }

        int len = source.length();
        for(int i=0; i < len; i++){
            // codePointAt yields the full supplementary value when i sits on a high surrogate, and
            // only the low surrogate on the next index.
            int codePoint = source.codePointAt(i);
            if(isEmojiCodePoint(codePoint)){
                return true;
            }
        }

        return false;
    }

    private boolean isEmojiCodePoint(int codePoint){
        // && binds tighter than ||. The first group matches controls below 0x20 other than NUL,
        // tab, LF and CR, plus surrogates and 0xFFFE/0xFFFF. The rest match the listed symbol
        // ranges. For example, 0x1F600 fails the first group because it is not below 0x10000, but
        // it falls in 0x1F000–0x1FFFF.
        return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) && (codePoint != 0xD)
                && ((codePoint < 0x20) || (codePoint > 0xD7FF))
                && ((codePoint < 0xE000) || (codePoint > 0xFFFD))
                && (codePoint < 0x10000)

                || (codePoint == 0xa9) || (codePoint == 0xae) || (codePoint == 0x2122) || (codePoint == 0x3030)
                || (codePoint >= 0x25b6) && (codePoint <= 0x27bf) || (codePoint == 0x2328) || (codePoint >= 0x23e9)
                && (codePoint <= 0x23fa) || (codePoint >= 0x1f000) && (codePoint <= 0x1ffff) || (codePoint >= 0x2702)
                && (codePoint <= 0x27b0) || (codePoint >= 0x1f601) && (codePoint <= 0x1f64f);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return removeEmoji(source);
    }
}
