/*
 * Keeps the device awake between hold and complete for an intent. hold acquires a partial wake
 * lock that times out after 60000 ms, files it under a new number and tags the intent with that
 * number; complete looks the number up and releases the lock. Both methods lock the class, which
 * guards the counter and the map.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the device awake while the messaging host delivers an intent: hold takes a wake lock (for a
 * minute at most) and marks the intent with it; complete releases what was held for that intent.
 */
public abstract class IntentCompleter {
   private static final String EXTRA_HOLD = "unnamed.IntentCompleter.hold";
   private static final Map<Integer, PowerManager.WakeLock> held = new HashMap<>();
   private static int lastHold;

   public static synchronized void hold(Context context, Intent intent) {
      PowerManager.WakeLock wakeLock = context.getSystemService(PowerManager.class)
              .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "unnamed:IntentCompleter");
      wakeLock.acquire(60000L);
      // Numbers start at 1, so an intent without the extra, read back as 0 by complete, never
      // matches a lock.
      held.put(++lastHold, wakeLock);
      intent.putExtra(EXTRA_HOLD, lastHold);
   }

   public static synchronized void complete(Intent intent) {
      PowerManager.WakeLock wakeLock = held.remove(intent.getIntExtra(EXTRA_HOLD, 0));
      // A lock whose 60-second timeout has passed is no longer held, and releasing it then would
      // throw.
      if (wakeLock != null && wakeLock.isHeld()) {
         wakeLock.release();
      }
   }
}
