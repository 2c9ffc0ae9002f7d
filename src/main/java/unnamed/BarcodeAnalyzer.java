/*
 * Holds a barcode scanner's setup, its mode and throttling settings, and the listeners that
 * receive its output. Frames are freed through finishFrame. Every path that ends a frame shares
 * one AtomicBoolean and one bitmap reference, and CallbackAdapter kind 3 is one of those paths.
 * Whichever path comes first releases the frame; the others then do nothing.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;

/**
 * Scans camera frames for barcodes (DispatchAdapter.analyzeImage): found barcodes go to
 * resultListener, failures to errorListener.
 */
public final class BarcodeAnalyzer {
   /** Gets the List of Barcode found in a frame, when it is not empty. */
   public final ValueConsumer resultListener;
   public final ScanErrorListener errorListener;
   /** Null when no scanner is set up; frames are then dropped. */
   public BarcodeScanner scanner;
   /** The camera in use, or null. */
   public CameraHandle camera;
   public ScanMode mode = ScanMode.NORMAL;
   /** In NORMAL mode, how long to drop frames after a scanned one. */
   public long throttleDelayMs = 250L;
   public boolean throttled;
   /** Scan an inverted bitmap of the frame (ImageUtils, BitmapUtils) instead of imageConverter's image. */
   public boolean convertToBitmap;
   public ImageConverter imageConverter;

   public BarcodeAnalyzer(ValueConsumer resultListener, ScanErrorListener errorListener) {
      this.resultListener = resultListener;
      this.errorListener = errorListener;
   }

   /**
    * Finishes a frame once, whichever path gets here first: recycles the bitmap in bitmapRef, if
    * any, and closes the frame. Later calls with the same flag do nothing.
    */
   public static void finishFrame(AtomicBoolean finished, Ref.ObjectRef bitmapRef, AnalysisImage frame) {
      // compareAndSet lets only the first of racing callers through, so the bitmap is never
      // recycled twice and the frame is never closed twice.
      if (!finished.compareAndSet(false, true)) {
         return;
      }

      Bitmap bitmap = (Bitmap) bitmapRef.element;
      if (bitmap != null) {
         bitmap.recycle();
         // Cleared so that nothing holding the reference reaches the recycled bitmap.
         bitmapRef.element = null;
      }

      frame.close();
   }
}
