/*
 * Pairs a log source name with its dropped-event counts, one count per DropReason.
 */
package unnamed;

import java.util.Map;

/** The events dropped from one log source, counted per reason. */
public final class LogSourceDrops {
   public final String logSource;
   public final Map<DropReason, Long> counts;

   public LogSourceDrops(String logSource, Map<DropReason, Long> counts) {
      this.logSource = logSource;
      this.counts = counts;
   }
}
