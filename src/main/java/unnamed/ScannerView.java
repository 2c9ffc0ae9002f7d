/*
 * Holds the barcode analyzer behind the camera view, fixed at construction.
 */
package unnamed;

/** The barcode scanner's camera view; its analyzer holds the camera. */
public final class ScannerView {
   public final BarcodeAnalyzer analyzer;

   public ScannerView(BarcodeAnalyzer analyzer) {
      this.analyzer = analyzer;
   }
}
