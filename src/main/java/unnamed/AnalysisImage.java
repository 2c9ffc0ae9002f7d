/*
 * Pairs a camera image with its metadata. close releases the image through proxy, and imageInfo is
 * kept as given.
 */
package unnamed;

/** A camera frame given to an analyzer: the image (proxy) and its metadata. */
public final class AnalysisImage {
   public final CapturedImage proxy;
   public final ImageMetadata imageInfo;

   public AnalysisImage(CapturedImage proxy, ImageMetadata imageInfo) {
      this.proxy = proxy;
      this.imageInfo = imageInfo;
   }

   /** Closes the image, which hands it back to the camera. */
   public void close() {
      this.proxy.close();
   }
}
