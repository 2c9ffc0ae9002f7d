package unnamed;

/** Completes one PendingFuture; each method returns false if the future was already done. */
public final class FutureCompleter {
   public final PendingFuture future;

   public FutureCompleter(PendingFuture future) {
      this.future = future;
   }

   public boolean set(Object value) {
      return this.future.complete(value, null, false);
   }

   public boolean setException(Throwable failure) {
      return this.future.complete(null, failure, false);
   }

   public boolean setCancelled() {
      return this.future.complete(null, null, true);
   }
}
