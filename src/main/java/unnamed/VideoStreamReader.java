/*
 * Holds the caption SampleTrack array given at construction, stored as given and not copied.
 */
package unnamed;

/** A video stream reader's caption tracks, fed from the SEI of its samples. */
public final class VideoStreamReader {
   public final SampleTrack[] outputs;

   public VideoStreamReader(SampleTrack[] outputs) {
      this.outputs = outputs;
   }
}
