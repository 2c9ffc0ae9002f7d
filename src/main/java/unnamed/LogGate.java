/*
 * Gates logging by level and tag.
 */
package unnamed;

import android.util.Log;

/** Decides whether the camera code logs at a level. */
public abstract class LogGate {
   /** Levels from DEBUG up always log; lower ones only when enabled for the tag. */
   public static boolean isLoggable(int level, String tag) {
      // Log.DEBUG is 3, so VERBOSE (2) logs only when the tag is enabled for it.
      return level >= Log.DEBUG || Log.isLoggable(tag, level);
   }
}
