/*
 * Gives image metadata backed by a capture result, which is kept but not read by
 * getRotationDegrees.
 */
package unnamed;

/** Image metadata taken from the capture result of the frame. */
public final class CaptureResultInfo implements ImageMetadata {
   public final CaptureResultData captureResult;

   public CaptureResultInfo(CaptureResultData captureResult) {
      this.captureResult = captureResult;
   }

   /** A capture result carries no rotation, so this is 0. */
   @Override
   public int getRotationDegrees() {
      return 0;
   }
}
