/*
 * Holds only a constant: the private constructor blocks instances, so callers use the static array
 * directly.
 */
package common;

/**
 * view.SwitchButton 的属性：下标 0 为初始开关状态（android:checked）。
 */
public final class SwitchButtonStyleable {

    public static final int[] SWITCH_BUTTON = { android.R.attr.checked };

    private SwitchButtonStyleable() {
    }
}
