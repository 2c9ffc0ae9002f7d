/*
 * Dispatches on kind, acting either as a completion handler or as a forwarder to a plain function.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A one-argument function; kind picks what it does with target. Kind 1 is a JobHandle completion
 * handler for a FutureCompleter: no cause sets null, a CancellationException cancels, any other
 * cause fails it. Other kinds call target as a Function1.
 */
public final class FunctionAdapter implements Function1<Object, Object> {
   public final int kind;
   public final Object target;

   public FunctionAdapter(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public Object invoke(Object value) {
      switch (this.kind) {
         case 1: {
            FutureCompleter completer = (FutureCompleter) this.target;
            // A null cause means the job finished normally, so the future gets null as its value.
            Throwable cause = (Throwable) value;
            if (cause == null) {
               completer.set(null);
            } else if (cause instanceof CancellationException) {
               // Cancellation is checked before the general case because it is also a Throwable
               // and would otherwise count as a failure.
               completer.setCancelled();
            } else {
               completer.setException(cause);
            }
            return Unit.INSTANCE;
         }
      }
      // Every kind other than 1 reaches here; target must be a Function1, or the cast throws
      // ClassCastException.
      return ((Function1<Object, Object>) this.target).invoke(value);
   }
}
