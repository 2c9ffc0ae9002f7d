/*
 * Base class for the frame of a suspended call. It resumes a chain of frames in a loop instead of
 * in nested calls.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The frame of a suspended call: invokeSuspend continues the call's state machine with the result
 * it was resumed with (a value, or a kotlin.Result failure).
 */
public abstract class CoroutineFrame implements Continuation<Object> {
   /** The caller's continuation, resumed with this call's outcome; null for a factory instance. */
   public final Continuation<Object> completion;

   public CoroutineFrame(Continuation<Object> completion) {
      this.completion = completion;
   }

   /** Returns the call's value, or COROUTINE_SUSPENDED when it suspended again; throws its failure. */
   public abstract Object invokeSuspend(Object result);

   @Override
   public CoroutineContext getContext() {
      // The context is the caller's, so all frames in a chain share one context.
      return this.completion.getContext();
   }

   /**
    * Runs invokeSuspend and resumes the completion with its value or failure. Completions that are
    * frames too run in this loop rather than nested, as a suspended call's frames unwind.
    */
   @Override
   public final void resumeWith(Object result) {
      CoroutineFrame frame = this;
      Object param = result;
      while (true) {
         Continuation<Object> completion = frame.completion;
         Object outcome;
         try {
            outcome = frame.invokeSuspend(param);
            // A suspension stops the whole chain; the frame that suspended is resumed later on its
            // own.
            if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
               return;
            }
         } catch (Throwable exception) {
            // A thrown exception is passed up as a Result failure instead of escaping resumeWith.
            outcome = ResultKt.createFailure(exception);
         }

         // Take frame A, whose completion is frame B, whose completion is C. A runs, then B runs
         // with A's outcome, then C.resumeWith gets B's outcome.
         if (!(completion instanceof CoroutineFrame)) {
            completion.resumeWith(outcome);
            return;
         }
         frame = (CoroutineFrame) completion;
         param = outcome;
      }
   }

   @Override
   public String toString() {
      return "Continuation at " + this.getClass().getName();
   }
}
