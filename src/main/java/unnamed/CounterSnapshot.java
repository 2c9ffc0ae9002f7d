/*
 * Carries two counts of decoder buffers, skipped and dropped, as an immutable pair.
 */
package unnamed;

/** Decoder buffers skipped and dropped since the last snapshot. */
public final class CounterSnapshot {
   public final int skipped;
   public final int dropped;

   public CounterSnapshot(int skipped, int dropped) {
      this.skipped = skipped;
      this.dropped = dropped;
   }
}
