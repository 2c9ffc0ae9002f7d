/*
 * decision changes only under the lock: from UNDECIDED to SUSPENDED or RESUMED, or from SUSPENDED
 * to RESUMED. Whichever comes first, getResult or resumeWith/cancel, decides the path. If a resume
 * comes first, getResult returns the result directly; if getResult comes first, the result is
 * later passed to the delegate.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Suspends a coroutine until it is resumed or cancelled, whichever comes first; later calls are
 * ignored. Resumed before getResult, the result is returned at once instead of suspending. In
 * resume mode 1 (cancellable) the coroutine's JobHandle completing with a cause cancels it.
 */
public final class CancellableContinuation implements Continuation<Object> {
   private static final int UNDECIDED = 0;
   private static final int SUSPENDED = 1;
   private static final int RESUMED = 2;

   public final int resumeMode;
   public final Continuation<Object> delegate;
   private int decision = UNDECIDED;
   private Object result;
   private boolean cancelled;
   private Throwable cancelCause;
   private CancelHandler handler;

   public CancellableContinuation(int resumeMode, Continuation<Object> delegate) {
      this.resumeMode = resumeMode;
      this.delegate = delegate;
   }

   @Override
   public CoroutineContext getContext() {
      return this.delegate.getContext();
   }

   /** Resumes with result unless already resumed or cancelled. */
   @Override
   public void resumeWith(Object result) {
      boolean suspended;
      synchronized (this) {
         // A second resume, or a resume after a cancel, is dropped here.
         if (this.decision == RESUMED) {
            return;
         }
         suspended = this.decision == SUSPENDED;
         this.decision = RESUMED;
         this.result = result;
      }
      // The delegate is resumed outside the lock, so the code it runs cannot keep others waiting
      // on this monitor. If getResult has not run yet, it returns the stored result instead.
      if (suspended) {
         this.delegate.resumeWith(result);
      }
   }

   /**
    * Cancels a continuation not yet resumed: calls the cancel handler and resumes with cause, or a
    * CancellationException when cause is null. False if it was already resumed or cancelled.
    */
   public boolean cancel(Throwable cause) {
      Object failure = ResultKt.createFailure(cause != null ? cause : new CancellationException("Continuation was cancelled normally"));
      boolean suspended;
      CancelHandler handler;
      synchronized (this) {
         if (this.decision == RESUMED) {
            return false;
         }
         suspended = this.decision == SUSPENDED;
         this.decision = RESUMED;
         this.result = failure;
         this.cancelled = true;
         this.cancelCause = cause;
         handler = this.handler;
      }
      // The handler runs outside the lock, whether or not the coroutine had suspended.
      if (handler != null) {
         handler.invoke(cause);
      }
      if (suspended) {
         this.delegate.resumeWith(failure);
      }
      return true;
   }

   /** Sets the handler called on cancellation; at once if already cancelled. */
   public void invokeOnCancellation(CancelHandler handler) {
      synchronized (this) {
         if (!this.cancelled) {
            // Only one handler is kept; a later call replaces an earlier one.
            this.handler = handler;
            return;
         }
      }
      // Called at once with the stored cause, which is null for a plain cancel.
      handler.invoke(this.cancelCause);
   }

   /**
    * The result when already resumed (a failure is thrown), otherwise COROUTINE_SUSPENDED: the
    * delegate is then resumed when this continuation is.
    */
   public Object getResult() {
      if (this.resumeMode == 1) {
         JobHandle job = this.getContext().get(JobHandle.KEY);
         if (job != null) {
            // A job that completes with a cause cancels this continuation. If the continuation was
            // already resumed, cancel returns false and nothing changes.
            job.onCompletion(cause -> {
               if (cause != null) {
                  this.cancel(cause);
               }
               return Unit.INSTANCE;
            });
         }
      }

      Object result;
      synchronized (this) {
         if (this.decision == UNDECIDED) {
            this.decision = SUSPENDED;
            // From here on, the delegate gets the result through resumeWith or cancel.
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
         }
         result = this.result;
      }
      // If resumeWith(v) runs before getResult, decision is RESUMED and getResult returns v
      // without suspending. A stored failure is thrown instead.
      ResultKt.throwOnFailure(result);
      return result;
   }
}
