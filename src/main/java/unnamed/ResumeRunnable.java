/*
 * Bridges a finished future to a suspended coroutine, resuming or cancelling the waiting
 * continuation once the future is done.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

import kotlin.ResultKt;

/**
 * Kind 7 is a future's listener: it cancels continuation when the future was cancelled, otherwise
 * resumes it with the future's value or with the failure's cause (MissingCauseException without one).
 */
public final class ResumeRunnable implements Runnable {
   public final int kind;
   public final ObservableFuture future;
   public final CancellableContinuation continuation;

   public ResumeRunnable(int kind, ObservableFuture future, CancellableContinuation continuation) {
      this.kind = kind;
      this.future = future;
      this.continuation = continuation;
   }

   @Override
   public void run() {
      // Cancellation is checked first, so a cancelled future cancels the continuation instead of
      // being read.
      if (this.future.isCancelled()) {
         this.continuation.cancel(null);
         return;
      }

      Object result;
      try {
         result = FutureValues.getDone(this.future);
      } catch (ExecutionException exception) {
         // The future's own failure is the cause. It is wrapped as a failure result, so resumeWith
         // throws it inside the coroutine instead of returning a value.
         Throwable cause = exception.getCause();
         result = ResultKt.createFailure(cause != null ? cause : new MissingCauseException());
      }
      this.continuation.resumeWith(result);
   }
}
