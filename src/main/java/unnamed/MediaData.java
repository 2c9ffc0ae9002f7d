/*
 * Records which kind of data a load carried, as an integer code.
 */
package unnamed;

/** What a load carried: dataType is 1 for media, 2 for a manifest. */
public final class MediaData {
   public final int dataType;

   public MediaData(int dataType) {
      this.dataType = dataType;
   }
}
