/*
 * Exposes the shared synchronous executor behind the Executor interface.
 */
package unnamed;

import java.util.concurrent.Executor;

public abstract class ExecutorUtil {
   /** Runs each task at once on the calling thread. */
   public static Executor directExecutor() {
      return DirectExecutor.INSTANCE;
   }
}
