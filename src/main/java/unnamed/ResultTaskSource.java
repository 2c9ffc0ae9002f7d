/*
 * Owns one ResultTaskImpl and completes it; a second setResult or setException throws
 * IllegalStateException from complete.
 */
package unnamed;

/** The producer's side of a ResultTaskImpl: completes task once, with a result or a failure. */
public final class ResultTaskSource {
   public final ResultTaskImpl task = new ResultTaskImpl();

   public void setResult(Object result) {
      this.task.complete(result, null);
   }

   public void setException(Exception exception) {
      this.task.complete(null, exception);
   }
}
