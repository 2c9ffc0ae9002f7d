// Stand-in for ML Kit's com.google.mlkit.vision.barcode.ZoomSuggestionOptions: only its callback
// interface, through which the scanner asks the app to zoom.
package com.google.mlkit.vision.barcode;

/**
 * Holds only ZoomCallback; ML Kit's class also has a Builder.
 */
public class ZoomSuggestionOptions {
   public interface ZoomCallback {
      /** Applies the zoom ratio; true if it was applied. */
      boolean setZoom(float zoomRatio);
   }
}
