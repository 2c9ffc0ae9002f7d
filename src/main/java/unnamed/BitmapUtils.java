/*
 * Inverts a bitmap's colours so that it can be scanned.
 */
package unnamed;

import android.graphics.Bitmap;

public abstract class BitmapUtils {
   /**
    * A new ARGB_8888 bitmap with the colours inverted (alpha kept), so light-on-dark codes read as
    * dark-on-light. The source is left as it is.
    */
   public static Bitmap transform(Bitmap source) {
      int width = source.getWidth();
      int height = source.getHeight();
      // There is one int per pixel, so a large bitmap needs width * height ints in memory at once.
      int[] pixels = new int[width * height];
      source.getPixels(pixels, 0, width, 0, 0, width, height);
      for (int i = 0; i < pixels.length; ++i) {
         // XOR flips the RGB bytes and keeps alpha, so 0xFF102030 becomes 0xFFEFDFCF.
         pixels[i] ^= 0x00FFFFFF;
      }

      Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      result.setPixels(pixels, 0, width, 0, 0, width, height);
      return result;
   }
}
