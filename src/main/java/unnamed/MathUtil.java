/*
 * Bounds a long to a range; for example, clamp(15, 0, 10) gives 10.
 */
package unnamed;

public abstract class MathUtil {
   /** value, raised to min or lowered to max. */
   public static long clamp(long value, long min, long max) {
      return Math.max(min, Math.min(value, max));
   }
}
