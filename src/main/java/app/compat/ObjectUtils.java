/*
 * Equality that tolerates null, hashing over a list of values, and toString with a fallback value
 * for null.
 */
package app.compat;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class ObjectUtils {
    /**
     * Two nulls are equal, and a null never equals a non-null. The branch below API 19 reproduces
     * Objects.equals, which needs API 19.
     */
    public static boolean equal(Object a, Object b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(a, b);
        } else {
            return a == b || (a != null && a.equals(b));
        }
    }

    /**
     * On every API level the result is Arrays.hashCode of the arguments, which depends on their
     * order.
     */
    public static int hash(Object... values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Arrays.hashCode(values);
        } else {
            return Arrays.hashCode(values);
        }
    }

    public static String toStringOrDefault(Object o, String defaultValue) {
        return o != null ? o.toString() : defaultValue;
    }
}
