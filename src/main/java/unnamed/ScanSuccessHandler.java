/*
 * Turns a scanner success for one frame into a finished frame and, when barcodes were found, one
 * call to the analyzer's result listener.
 */
package unnamed;

import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;

/**
 * Gets the scanner's List of Barcode for one frame: finishes the frame and passes a non-empty list
 * to the analyzer's result listener.
 */
public final class ScanSuccessHandler implements ValueConsumer {
   public final BarcodeAnalyzer analyzer;
   public final AnalysisImage frame;
   /** The image the barcodes were read from. */
   public final InputImage inputImage;
   public final AtomicBoolean finished;
   public final Ref.ObjectRef bitmapRef;

   public ScanSuccessHandler(BarcodeAnalyzer analyzer, AnalysisImage frame, InputImage inputImage, AtomicBoolean finished, Ref.ObjectRef bitmapRef) {
      this.analyzer = analyzer;
      this.frame = frame;
      this.inputImage = inputImage;
      this.finished = finished;
      this.bitmapRef = bitmapRef;
   }

   @Override
   public void accept(Object value) {
      // The cast is unchecked: a value that is not a List throws ClassCastException before the
      // frame is finished.
      List barcodes = (List) value;
      BarcodeAnalyzer.finishFrame(this.finished, this.bitmapRef, this.frame);
      // An empty list still finishes the frame but reports nothing, so frames without barcodes are
      // silent.
      if (!barcodes.isEmpty()) {
         this.analyzer.resultListener.accept(barcodes);
      }
   }
}
