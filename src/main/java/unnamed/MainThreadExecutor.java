/*
 * Runs tasks later on the main thread by posting them, so a task never runs inside execute.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Posts each task to the main looper, even when called on the main thread. */
public final class MainThreadExecutor implements Executor {
   @Override
   public void execute(Runnable task) {
      new Handler(Looper.getMainLooper()).post(task);
   }
}
