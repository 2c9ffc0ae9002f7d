/*
 * Holds the caption track outputs that SEI messages are written to.
 */
package unnamed;

/** A stream reader's caption tracks, fed from its SEI messages. */
public final class SeiReaderState {
   public final SampleTrack[] outputs;

   public SeiReaderState(SampleTrack[] outputs) {
      this.outputs = outputs;
   }
}
