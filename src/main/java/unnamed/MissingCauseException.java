/*
 * Signals a missing cause as a NullPointerException subtype, so NullPointerException handlers
 * catch it.
 */
package unnamed;

/** Thrown for a failed future whose ExecutionException carries no cause to rethrow. */
public final class MissingCauseException extends NullPointerException {
   public MissingCauseException() {
   }
}
