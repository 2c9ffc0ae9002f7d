/*
 * Holds the shared executor for work on the main thread.
 */
package unnamed;

public abstract class MainExecutors {
   /** Runs tasks on the main thread. */
   public static final MainThreadExecutor mainThread = new MainThreadExecutor();
}
