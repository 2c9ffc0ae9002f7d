package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class CoroutineIntrinsics {
   /** The marker a suspending call returns when it suspended instead of giving a value. */
   public static Object getCOROUTINE_SUSPENDED() {
      return IntrinsicsKt.getCOROUTINE_SUSPENDED();
   }
}
