/*
 * Holds a group's formats, with length equal to the array's length, fixed at construction.
 */
package unnamed;

/** Tracks that carry the same content in different formats. */
public final class TrackGroupInfo {
   public final TrackFormat[] formats;
   public final int length;

   public TrackGroupInfo(TrackFormat... formats) {
      this.formats = formats;
      this.length = formats.length;
   }
}
