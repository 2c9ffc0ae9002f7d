/*
 * Forwards completion calls to one PendingFuture, so a resolver never holds the future itself.
 */
package unnamed;

/** Completes one PendingFuture; each method returns false if the future was already done. */
public final class FutureCompleter {
   public final PendingFuture future;

   public FutureCompleter(PendingFuture future) {
      this.future = future;
   }

   public boolean set(Object value) {
      return this.future.set(value);
   }

   public boolean setException(Throwable failure) {
      return this.future.setException(failure);
   }

   public boolean setCancelled() {
      // Passing false asks that a thread running the work not be interrupted.
      return this.future.cancel(false);
   }
}
