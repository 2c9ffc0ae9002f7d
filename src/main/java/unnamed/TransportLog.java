/*
 * Thin wrappers over android.util.Log that build the prefixed tag, check Log.isLoggable for that
 * tag and level, and write only when it passes.
 */
package unnamed;

import android.util.Log;

/** Logging of the transport runtime, under the tag "TRuntime." plus the given tag. */
public abstract class TransportLog {
   /** Logs String.format(format, arg) at debug level, formatting only when that level is on. */
   public static void debug(String tag, String format, Object arg) {
      String fullTag = "TRuntime.".concat(tag);
      if (Log.isLoggable(fullTag, Log.DEBUG)) {
         Log.d(fullTag, String.format(format, arg));
      }
   }

   /**
    * Logs the message and the throwable at error level, with no formatting step.
    */
   public static void error(String tag, String message, Throwable error) {
      String fullTag = "TRuntime.".concat(tag);
      if (Log.isLoggable(fullTag, Log.ERROR)) {
         Log.e(fullTag, message, error);
      }
   }
}
