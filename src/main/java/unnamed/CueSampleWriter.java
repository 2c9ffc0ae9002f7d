/*
 * Feeds encoded cue samples into one output track and reuses a single ParsedBytes to carry each
 * sample's bytes. The samples list and seekTimeUs are kept for callers and are not touched here.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Writes cues to a track as samples of the given format. Every sample is kept in samples, so that
 * after a seek (seekTimeUs set) the ones still showing can be written again.
 */
public final class CueSampleWriter {
   public final TrackFormat format;
   public final SampleTrack output;
   public final ArrayList<CueSample> samples = new ArrayList<>();
   public final ParsedBytes scratch = new ParsedBytes(0);
   /** -9223372036854775807L until a seek. */
   public long seekTimeUs = -9223372036854775807L;

   public CueSampleWriter(TrackFormat format, SampleTrack output) {
      this.format = format;
      this.output = output;
   }

   /** Writes the sample's bytes as one key-frame sample at its time. */
   public void writeSample(CueSample sample) {
      // The scratch buffer is reset to wrap this sample's array, so one instance serves every
      // sample.
      this.scratch.reset(sample.data.length, sample.data);
      this.output.sampleData(sample.data.length, this.scratch);
      // The size given here matches the byte count just passed to sampleData, so the metadata
      // covers exactly those bytes.
      this.output.sampleMetadata(sample.timeUs, 1, sample.data.length, 0, null);
   }
}
