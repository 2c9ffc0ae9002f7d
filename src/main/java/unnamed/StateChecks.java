/*
 * Static precondition helper: checkState throws when the condition is false and returns otherwise.
 */
package unnamed;

public abstract class StateChecks {
   /** Throws IllegalStateException with message unless condition holds. */
   public static void checkState(String message, boolean condition) {
      if (!condition) {
         throw new IllegalStateException(message);
      }
   }
}
