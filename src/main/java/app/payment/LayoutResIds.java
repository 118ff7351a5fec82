/*
 * Declares three fixed int constants used as layout resource IDs.
 */
package app.payment;

public final class LayoutResIds {
  public static final int layoutA = 0x7f0d002d;
  public static final int layoutB = 0x7f0d0030;
  public static final int layoutC = 0x7f0d0086;
}
