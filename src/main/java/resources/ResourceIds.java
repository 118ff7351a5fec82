/*
 * Holds a single fixed int resource id, STYLE_ID, for other code to reference.
 */
package resources;

public final class ResourceIds {

  public static final int STYLE_ID =
      2131755224;
}
