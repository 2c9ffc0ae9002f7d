/*
 * A cancellation hook that cancels a future.
 */
package unnamed;

/** Called when a CancellableContinuation is cancelled. Kind 1 cancels future without interrupting it. */
public final class CancelHandler {
   public final int kind;
   public final ObservableFuture future;

   public CancelHandler(int kind, ObservableFuture future) {
      this.kind = kind;
      this.future = future;
   }

   public void invoke(Throwable cause) {
      // false means work already running is not interrupted; cause is not passed on.
      this.future.cancel(false);
   }
}
