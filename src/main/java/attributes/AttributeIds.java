package attributes;

/**
 * Styleable attribute id array and the index of its first attribute.
 */
public final class AttributeIds {

  public static final int ZERO = 0;

  public static final int[] ATTRIBUTE_IDS =
      new int[] {
    2130969469
  };
}
