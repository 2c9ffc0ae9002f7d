/*
 * Turns a scanner failure for one frame into a finished frame plus one error message for the
 * analyzer's listener.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;

/**
 * Gets the scanner's failure for one frame: finishes the frame and reports the localized message,
 * or toString when that is null, to the analyzer's error listener.
 */
public final class ScanFailureHandler implements FailureListener {
   public final BarcodeAnalyzer analyzer;
   public final AtomicBoolean finished;
   public final Ref.ObjectRef bitmapRef;
   public final AnalysisImage frame;

   public ScanFailureHandler(BarcodeAnalyzer analyzer, AtomicBoolean finished, Ref.ObjectRef bitmapRef, AnalysisImage frame) {
      this.analyzer = analyzer;
      this.finished = finished;
      this.bitmapRef = bitmapRef;
      this.frame = frame;
   }

   @Override
   public void onFailure(Exception exception) {
      // Finishing comes first, so the frame is released even when the error listener throws.
      BarcodeAnalyzer.finishFrame(this.finished, this.bitmapRef, this.frame);
      // toString is the fallback because it is never null and names the exception class.
      String message = exception.getLocalizedMessage();
      this.analyzer.errorListener.onError(message == null ? exception.toString() : message);
   }
}
