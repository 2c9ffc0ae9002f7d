/*
 * Groups drop counts per log source into one summary, keeping the list as passed.
 */
package unnamed;

import java.util.List;

/** The dropped-event counts of an event store, one entry per log source. */
public final class DroppedEventsSummary {
   public final List<LogSourceDrops> logSources;

   public DroppedEventsSummary(List<LogSourceDrops> logSources) {
      this.logSources = logSources;
   }
}
