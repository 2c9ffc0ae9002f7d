/*
 * Called when a camera image queue has an image ready.
 */
package unnamed;

public interface ImageAvailableListener {
   void onImageAvailable(ImageReaderSource reader);
}
