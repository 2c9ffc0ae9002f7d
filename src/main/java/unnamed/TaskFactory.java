/*
 * Builds tasks that are complete from the start; failed goes through a fresh ResultTaskSource.
 */
package unnamed;

public abstract class TaskFactory {
   /** A task already failed with the exception. */
   public static ResultTaskImpl failed(Exception exception) {
      ResultTaskSource source = new ResultTaskSource();
      source.setException(exception);
      return source.task;
   }
}
