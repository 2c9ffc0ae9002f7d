/*
 * Pairs an android.media.Image with its metadata, and close releases both.
 */
package unnamed;

import android.media.Image;

/** A camera image with its metadata; its owner closes it once done. */
public interface CapturedImage {
   /** The backing image, or null when there is none. */
   Image getImage();

   ImageMetadata getImageInfo();

   void close();
}
