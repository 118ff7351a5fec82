/*
 * Declares one fixed int constant used as a theme resource ID.
 */
package app.payment;

public final class ThemeResIds {
    public static final int themeId = 0x7f01000e;
}
