/*
 * A static helper that lets a coroutine's dispatcher wrap a continuation before it is resumed.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;

public abstract class ContinuationIntrinsics {
   /**
    * The continuation as its context's interceptor (dispatcher) wraps it, or the continuation itself
    * when the context has none.
    */
   public static Continuation<Object> intercepted(Continuation<Object> continuation) {
      // The interceptor is found by its key in the continuation's context; the wrapper it returns
      // is what should be resumed.
      ContinuationInterceptor interceptor = continuation.getContext().get(ContinuationInterceptor.Key);
      return interceptor == null ? continuation : interceptor.interceptContinuation(continuation);
   }
}
