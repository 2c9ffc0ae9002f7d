/*
 * Holds the timeline and the period key, possibly null, current at one playback event.
 */
package unnamed;

/** When a playback event happened: the timeline then, and the period played, or null for none. */
public final class PlaybackEventTime {
   public final Object timeline;
   public final PeriodKey periodKey;

   public PlaybackEventTime(Object timeline, PeriodKey periodKey) {
      this.timeline = timeline;
      this.periodKey = periodKey;
   }
}
