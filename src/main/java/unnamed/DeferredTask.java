package unnamed;

/** The outcome of an asynchronous operation, once it completes. */
public interface DeferredTask {
   /** True when the task completed with a result: not failed and not canceled. */
   boolean isSuccessful();

   /** The failure of a completed task, or null. */
   Exception getException();
}
