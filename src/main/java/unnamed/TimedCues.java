/*
 * Pairs a cue list with its timing and derives the end time once at construction.
 */
package unnamed;

/**
 * Cues with the time they start and how long they show. Unknown times are
 * -9223372036854775807L; endTimeUs is then unknown too.
 */
public final class TimedCues {
   public final CueList cues;
   public final long startTimeUs;
   public final long durationUs;
   public final long endTimeUs;

   public TimedCues(CueList cues, long startTimeUs, long durationUs) {
      this.cues = cues;
      this.startTimeUs = startTimeUs;
      this.durationUs = durationUs;
      // Either unknown sentinel makes the end unknown instead of being added in; start 1000000
      // with duration 500000 gives end 1500000.
      this.endTimeUs = startTimeUs == -9223372036854775807L || durationUs == -9223372036854775807L
            ? -9223372036854775807L
            : startTimeUs + durationUs;
   }
}
