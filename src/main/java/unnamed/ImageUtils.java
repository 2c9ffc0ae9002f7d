/*
 * Converts a camera frame to a bitmap pixel by pixel in Java. It reads the three planes by
 * absolute index and packs opaque ARGB ints into an array, which is then copied into a new bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public abstract class ImageUtils {
   /**
    * Converts a frame's YUV_420_888 image into an ARGB_8888 bitmap (full-range BT.601). Any other
    * format throws IllegalArgumentException.
    */
   public static Bitmap toBitmap(AnalysisImage frame) {
      Image image = frame.proxy.getImage();
      if (image.getFormat() != ImageFormat.YUV_420_888) {
         throw new IllegalArgumentException("Unsupported image format: " + image.getFormat());
      }

      int width = image.getWidth();
      int height = image.getHeight();
      Image.Plane[] planes = image.getPlanes();
      ByteBuffer yBuffer = planes[0].getBuffer();
      ByteBuffer uBuffer = planes[1].getBuffer();
      ByteBuffer vBuffer = planes[2].getBuffer();
      int yRowStride = planes[0].getRowStride();
      int yPixelStride = planes[0].getPixelStride();
      int uvRowStride = planes[1].getRowStride();
      int uvPixelStride = planes[1].getPixelStride();
      int[] pixels = new int[width * height];
      for (int y = 0; y < height; ++y) {
         for (int x = 0; x < width; ++x) {
            // An absolute get leaves the buffer positions unchanged; the strides account for row
            // padding and interleaved planes.
            int luma = yBuffer.get(y * yRowStride + x * yPixelStride) & 0xFF;
            // Chroma is subsampled by two in both directions, so each 2x2 block shares one sample.
            // Example: x 5, y 3, row stride 320 and pixel stride 2 give 320 + 4 = 324.
            int chroma = (y >> 1) * uvRowStride + (x >> 1) * uvPixelStride;
            // Subtracting 128 gives signed chroma. Raw u and v of 128 both become 0, so every
            // channel equals luma and the pixel is gray.
            int u = (uBuffer.get(chroma) & 0xFF) - 128;
            int v = (vBuffer.get(chroma) & 0xFF) - 128;
            int r = clamp(luma + 1.402F * v);
            int g = clamp(luma - 0.344136F * u - 0.714136F * v);
            int b = clamp(luma + 1.772F * u);
            pixels[y * width + x] = 0xFF000000 | r << 16 | g << 8 | b;
         }
      }

      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
      return bitmap;
   }

   /**
    * Rounds to the nearest integer, then limits the result to a byte: 300.4 gives 255 and -5.2
    * gives 0.
    */
   private static int clamp(float value) {
      return Math.max(0, Math.min(255, Math.round(value)));
   }
}
