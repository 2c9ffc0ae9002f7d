/*
 * A seek map that always reports itself unseekable and only carries the stream's duration.
 */
package unnamed;

/** A stream that can only be played from its start. */
public final class UnseekableSeekMap implements SeekMap {
   /** -9223372036854775807L when the duration is not known. */
   public final long durationUs;

   public UnseekableSeekMap(long durationUs) {
      this.durationUs = durationUs;
   }

   @Override
   public boolean isSeekable() {
      return false;
   }
}
