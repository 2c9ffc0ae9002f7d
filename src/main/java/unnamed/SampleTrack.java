/*
 * Records one track's samples in memory: raw bytes in one buffer and, per sample, four parallel
 * lists where index i holds sample i's time, flags, start and size.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * One track's output. Sample bytes are appended to data as they come; sampleMetadata then closes
 * a sample whose last byte lies offset bytes before the end of data.
 */
public final class SampleTrack {
   public final int id;
   public final int type;
   public TrackFormat format;
   public final ByteArrayOutputStream data = new ByteArrayOutputStream();
   public final ArrayList<Long> timesUs = new ArrayList<>();
   public final ArrayList<Integer> flags = new ArrayList<>();
   public final ArrayList<Integer> starts = new ArrayList<>();
   public final ArrayList<Integer> sizes = new ArrayList<>();

   public SampleTrack(int id, int type) {
      this.id = id;
      this.type = type;
   }

   public void format(TrackFormat format) {
      this.format = format;
   }

   /** Appends the next length bytes of source and moves its position past them. */
   public void sampleData(int length, ParsedBytes source) {
      this.data.write(source.data, source.position, length);
      // Advancing source makes its next read start after the bytes just copied.
      source.skipBytes(length);
   }

   /** flags bit 1 marks a key frame. cryptoData is null: samples are not encrypted. */
   public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
      this.timesUs.add(timeUs);
      this.flags.add(flags);
      // With 100 bytes written, size 30 and offset 10, the sample starts at byte 60 and ends at
      // 89. sampleData must already have written those bytes.
      this.starts.add(this.data.size() - offset - size);
      this.sizes.add(size);
   }
}
