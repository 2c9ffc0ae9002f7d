// Stand-in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode: one barcode found in an
// image, with its raw text.
package com.google.mlkit.vision.barcode.common;

/**
 * Holds only the raw text; ML Kit's Barcode also gives format and bounds.
 */
public class Barcode {
   private final String rawValue;

   public Barcode(String rawValue) {
      this.rawValue = rawValue;
   }

   public String getRawValue() {
      return this.rawValue;
   }
}
