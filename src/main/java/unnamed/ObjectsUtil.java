/*
 * Helpers for shaping exceptions.
 */
package unnamed;

import java.util.Arrays;

public abstract class ObjectsUtil {
   /** Drops the stack frames up to and including the last one of the named class. */
   public static <T extends Throwable> T sanitizeStackTrace(T throwable, String className) {
      StackTraceElement[] trace = throwable.getStackTrace();
      int last = -1;
      for (int i = 0; i < trace.length; ++i) {
         if (className.equals(trace[i].getClassName())) {
            last = i;
         }
      }

      // With frames [A, X, B, X, C] and class X, last is 3 and only [C] stays; if X never appears,
      // last is -1 and every frame stays. The given throwable itself is changed.
      throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
      return throwable;
   }
}
