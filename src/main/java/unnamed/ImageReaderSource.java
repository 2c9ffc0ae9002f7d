package unnamed;

/** A camera image queue. */
public interface ImageReaderSource {
   /**
    * The newest image, dropping older ones; null when none is queued. Throws IllegalStateException
    * when no more images can be acquired.
    */
   CapturedImage acquireLatestImage();
}
