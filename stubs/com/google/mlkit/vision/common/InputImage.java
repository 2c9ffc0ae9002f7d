// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage: a bitmap to scan and the
// clockwise rotation that makes it upright.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
   public final Bitmap bitmap;
   public final int rotationDegrees;

   private InputImage(Bitmap bitmap, int rotationDegrees) {
      this.bitmap = bitmap;
      this.rotationDegrees = rotationDegrees;
   }

   /** rotationDegrees is 0, 90, 180 or 270. */
   public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
      return new InputImage(bitmap, rotationDegrees);
   }
}
