/*
 * Serves two roles, chosen by constructor. Built with a CueSampleWriter, accept encodes a batch of
 * timed cues and writes it as one sample. Built with a PlaybackEventTime, accumulate adds
 * timeOffset and flags into per-session totals of a PlaybackMetricsCollector. owner holds
 * whichever object was passed, so each method works only on instances from its matching
 * constructor; the other method's cast fails.
 */
package unnamed;

import java.util.HashMap;

public final class PacketTracker implements ValueConsumer, ListenerAction {
   public final int flags;
   public final long timeOffset;
   public final Object owner;

   public PacketTracker(PlaybackEventTime eventTime, int flags, long timeOffset, long unused) {
      this.owner = eventTime;
      this.flags = flags;
      this.timeOffset = timeOffset;
   }

   public PacketTracker(CueSampleWriter writer, long timeOffset, int flags) {
      this.owner = writer;
      this.timeOffset = timeOffset;
      this.flags = flags;
   }

   @Override
   public void accept(Object value) {
      CueSampleWriter writer = (CueSampleWriter) this.owner;
      TimedCues batch = (TimedCues) value;
      // Throws NullPointerException if the writer has no format yet.
      writer.format.getClass();
      CueList cues = batch.cues;
      byte[] encoded = CueEncoder.encode(batch.durationUs, cues);
      ParsedBytes scratch = writer.scratch;
      // The scratch buffer is pointed at the encoded bytes so the output can read the sample from
      // it.
      scratch.reset(encoded.length, encoded);
      writer.output.sampleData(encoded.length, scratch);
      long startTimeUs = batch.startTimeUs;
      TrackFormat format = writer.format;
      long timeUs = this.timeOffset;
      // With no start time, the format must have no subsample offset either, and the sample time
      // is just timeOffset.
      if (startTimeUs == -9223372036854775807L) {
         Checks.checkState(format.subsampleOffsetUs == Long.MAX_VALUE);
      } else {
         long subsampleOffsetUs = format.subsampleOffsetUs;
         // Example: timeOffset 1000 and start 500 give 1500 when no offset is set; with an offset
         // of 200 the time is 500 + 200 = 700, and timeOffset is ignored.
         if (subsampleOffsetUs == Long.MAX_VALUE) {
            timeUs += startTimeUs;
         } else {
            timeUs = startTimeUs + subsampleOffsetUs;
         }
      }

      // Bit 0 is always added to the stored flags, and the whole encoded sample is described by
      // one entry at offset 0.
      writer.output.sampleMetadata(timeUs, this.flags | 1, encoded.length, 0, null);
   }

   @Override
   public void accumulate(Object listener) {
      PlaybackEventTime eventTime = (PlaybackEventTime) this.owner;
      PlaybackMetricsCollector collector = (PlaybackMetricsCollector) listener;
      HashMap flagTotals = collector.flagTotals;
      HashMap offsetTotals = collector.offsetTotals;
      PeriodKey periodKey = eventTime.periodKey;
      // Events without a period key add nothing.
      if (periodKey != null) {
         String sessionId = collector.sessions.sessionIdFor(eventTime.timeline, periodKey);
         Long offsetTotal = (Long) offsetTotals.get(sessionId);
         Long flagTotal = (Long) flagTotals.get(sessionId);
         // A session seen for the first time starts from 0. Example: timeOffset 40 added to an
         // existing total of 100 stores 140.
         offsetTotals.put(sessionId, (offsetTotal == null ? 0L : offsetTotal.longValue()) + this.timeOffset);
         flagTotals.put(sessionId, (flagTotal != null ? flagTotal.longValue() : 0L) + this.flags);
      }
   }
}
