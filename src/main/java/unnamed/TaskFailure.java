/*
 * An unchecked exception carrying a task's failure as its cause.
 */
package unnamed;

/** Wraps the failure of a task whose result was asked for. */
public final class TaskFailure extends RuntimeException {
   public TaskFailure(Exception cause) {
      super(cause);
   }
}
