/*
 * Pairs a presentation time in microseconds with the encoded cue bytes of one sample.
 */
package unnamed;

/** Encoded cues to be written as one sample at timeUs. */
public final class CueSample {
   public final long timeUs;
   public final byte[] data;

   public CueSample(long timeUs, byte[] data) {
      this.timeUs = timeUs;
      this.data = data;
   }
}
