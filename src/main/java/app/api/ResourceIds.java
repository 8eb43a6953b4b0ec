/*
 * Holds three fixed arrays of attribute resource ids for other code to look up by reference.
 */
package app.api;

// Attribute resource id arrays
public final class ResourceIds {
   /**
    * Only the array references are final; their elements can still be changed by any caller.
    */
   public static final int[] attributeIdsA = new int[]{2130969294, 2130969471};
   public static final int[] attributeIdsB = new int[]{2130968753, 2130968924, 2130969378};
   public static final int[] attributeIdsC = new int[]{2130968610, 2130968850, 2130968982, 2130969029};
}
