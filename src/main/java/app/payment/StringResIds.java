/*
 * Declares one fixed int constant used as a string resource ID.
 */
package app.payment;

public final class StringResIds {
  public static final int stringId = 0x7f1100ef;
}
