/*
 * Decodes stored priority numbers by position in Priority.values().
 */
package unnamed;

/** Maps the stored priority value to a Priority: 0 DEFAULT, 1 VERY_LOW, 2 HIGHEST. */
public abstract class PriorityCodec {
   public static Priority fromValue(int value) {
      Priority[] priorities = Priority.values();
      // Out-of-range values such as -1 or 3 throw rather than wrap.
      if (value < 0 || value >= priorities.length) {
         throw new IllegalArgumentException("Unknown Priority for value " + value);
      }
      return priorities[value];
   }
}
