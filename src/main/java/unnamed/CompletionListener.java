/*
 * A callback given a ResultTask once that task has completed.
 */
package unnamed;

public interface CompletionListener {
   void onComplete(ResultTask task);
}
