// Stand-in for ML Kit's barcode scanning client (com.google.mlkit.vision.barcode.BarcodeScanner),
// decoding with ZXing (com.google.zxing:core) instead of ML Kit's model.
package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ResultTask;
import unnamed.ResultTaskSource;

public class BarcodeScanner implements Closeable {
   private volatile boolean closed;

   /**
    * Finds the barcodes in the image, turned upright first. The task's result is the List of
    * Barcode, empty when there is none; once closed, the task fails.
    */
   public ResultTask process(InputImage image) {
      // Decoding runs on the calling thread, so the task is already complete when returned; ML Kit
      // detects in the background.
      ResultTaskSource source = new ResultTaskSource();
      if (this.closed) {
         source.setException(new IllegalStateException("This detector is already closed!"));
         return source.task;
      }

      int width = image.bitmap.getWidth();
      int height = image.bitmap.getHeight();
      int[] pixels = new int[width * height];
      image.bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      int rotation = image.rotationDegrees;
      int[] upright = new int[pixels.length];
      for (int y = 0; y < height; ++y) {
         for (int x = 0; x < width; ++x) {
            int index = rotation == 90 ? x * height + (height - 1 - y)
                  : rotation == 180 ? (height - 1 - y) * width + (width - 1 - x)
                  : rotation == 270 ? (width - 1 - x) * height + y : y * width + x;
            upright[index] = pixels[y * width + x];
         }
      }

      boolean turned = rotation == 90 || rotation == 270;
      BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(turned ? height : width, turned ? width : height, upright)));
      List<Barcode> barcodes = new ArrayList<>();
      try {
         for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binary)) {
            barcodes.add(new Barcode(result.getText()));
         }
      }
      catch (NotFoundException notFound) {
         // No barcode: the result is the empty list.
      }

      source.setResult(barcodes);
      return source.task;
   }

   /** Releases the scanner; later process calls fail. */
   @Override
   public void close() {
      this.closed = true;
   }
}
