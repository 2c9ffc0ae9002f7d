/*
 * Assigns session ids by timeline and period key, remembering each pair.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Names playback sessions: the same timeline and period always give the same id. */
public final class PlaybackSessions {
   public final HashMap<List<Object>, String> ids = new HashMap<>();

   public String sessionIdFor(Object timeline, PeriodKey periodKey) {
      List<Object> key = Arrays.asList(timeline, periodKey);
      String id = this.ids.get(key);
      if (id == null) {
         // Ids count up from the map size, so the first pair gets session-0 and the next new pair
         // gets session-1.
         id = "session-" + this.ids.size();
         this.ids.put(key, id);
      }
      return id;
   }
}
