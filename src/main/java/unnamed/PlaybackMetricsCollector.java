/*
 * Maps each session id to two running totals, using its own PlaybackSessions to name sessions.
 */
package unnamed;

import java.util.HashMap;

/** Totals per playback session id, added up from playback events. */
public final class PlaybackMetricsCollector {
   public final PlaybackSessions sessions = new PlaybackSessions();
   public final HashMap<String, Long> offsetTotals = new HashMap<>();
   public final HashMap<String, Long> flagTotals = new HashMap<>();
}
