/*
 * Base for coroutine frames that also serve as function objects of a fixed arity.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;

public abstract class ContinuationBase extends CoroutineFrame implements FunctionBase<Object> {
   public final int arity;

   public ContinuationBase(int arity, Continuation continuation) {
      super(continuation);
      this.arity = arity;
   }

   @Override
   public final int getArity() {
      return this.arity;
   }

   @Override
   public final String toString() {
      String text;
      if (completion == null) {
         // Without a completion, the name comes from the first generic interface, with the
         // 21-character "kotlin.jvm.functions." prefix removed. Example:
         // "kotlin.jvm.functions.Function2<...>" becomes "Function2<...>".
         text = this.getClass().getGenericInterfaces()[0].toString();
         if (text.startsWith("kotlin.jvm.functions.")) {
            text = text.substring(21);
         }
      } else {
         text = super.toString();
      }

      return text;
   }
}
