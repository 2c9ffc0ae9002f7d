/*
 * Reads a future's value without letting interrupts abort the wait.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public abstract class FutureValues {
   /**
    * The value of a done future, waiting through interrupts (the thread's interrupt flag is set
    * again afterwards). A failed future throws its ExecutionException, a cancelled one
    * CancellationException.
    */
   public static Object getDone(ObservableFuture future) throws ExecutionException {
      boolean interrupted = false;
      try {
         while (true) {
            try {
               return future.get();
            } catch (InterruptedException exception) {
               // The interrupt is only remembered, and get is tried again. Restoring the flag in
               // finally keeps it visible to callers whether get returns or throws.
               interrupted = true;
            }
         }
      } finally {
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }
   }
}
