/*
 * Feeds synthetic 160 by 160 frames through a kind 0 DispatchAdapter into a BarcodeAnalyzer, whose
 * results and error messages land in found and errors. frame wraps a luma plane and two neutral
 * chroma planes in an Image, or leaves out the Image. It counts each close of the captured image,
 * so the tests can check that every frame is released on every path. The image converter is
 * replaced so that it always returns the QR bitmap, and frames that reach it decode to hi.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.graphics.*;
import android.media.Image;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
   static final int W = 160, YUV = ImageFormat.YUV_420_888;
   List found = new ArrayList<>();
   List<String> errors = new ArrayList<>();
   BarcodeAnalyzer a = new BarcodeAnalyzer(found::add, errors::add);
   DispatchAdapter d = new DispatchAdapter(0, a);
   boolean[] qr = new boolean[W * W], blank = new boolean[W * W];
   int closed;

   public BarcodeTest() throws Exception {
      var m = new QRCodeWriter().encode("hi", BarcodeFormat.QR_CODE, W, W);
      // Row-major order: pixel i is column i % W, row i / W.
      for (int i = 0; i < qr.length; i++) qr[i] = m.get(i % W, i / W);
      a.imageConverter = (i, r) -> InputImage.fromBitmap(bitmap(qr), r);
   }

   static Bitmap bitmap(boolean[] dark) {
      int[] px = new int[W * W];
      for (int i = 0; i < px.length; i++) px[i] = dark[i] ? Color.BLACK : Color.WHITE;
      Bitmap b = Bitmap.createBitmap(W, W, Bitmap.Config.ARGB_8888);
      b.setPixels(px, 0, W, 0, 0, W, W);
      return b;
   }

   static Image.Plane plane(byte[] b, int n) {
      return new Image.Plane() {
         public int getRowStride() { return n; }
         public int getPixelStride() { return 1; }
         public ByteBuffer getBuffer() { return ByteBuffer.wrap(b); }
      };
   }

   // Luma is light where the code is dark (inverted).
   AnalysisImage frame(boolean[] dark, int format) {
      // The chroma planes are a quarter of the luma size, W/2 by W/2, filled with neutral 128.
      byte[] y = new byte[W * W], c = new byte[W * W / 4];
      for (int i = 0; i < y.length; i++) y[i] = (byte) (dark != null && dark[i] ? 255 : 0);
      Arrays.fill(c, (byte) 128);
      Image.Plane[] p = {plane(y, W), plane(c, W / 2), plane(c, W / 2)};
      // A null pattern yields a captured image with no Image inside.
      Image image = dark == null ? null : new Image() {
         public int getFormat() { return format; }
         public int getWidth() { return W; }
         public int getHeight() { return W; }
         public long getTimestamp() { return 0; }
         public int getTransform() { return 0; }
         public int getScalingMode() { return 0; }
         public Plane[] getPlanes() { return p; }
         public void close() {}
      };
      return new AnalysisImage(new CapturedImage() {
         public Image getImage() { return image; }
         public ImageMetadata getImageInfo() { return null; }
         public void close() { closed++; }
      }, () -> 90);
   }

   @Test
   public void scansUnlessThrottled() {
      a.scanner = new BarcodeScanner();
      a.throttleDelayMs = 100;
      // Two frames back to back within the 100 ms throttle: only one is scanned, and both are
      // closed.
      d.analyzeImage(frame(blank, YUV));
      d.analyzeImage(frame(blank, YUV));
      idleMainLooper();
      assertEquals(1, found.size());
      assertEquals(2, closed);
      // Advancing the clock past the throttle lets the next frame through.
      idleMainLooper(100, TimeUnit.MILLISECONDS);
      a.convertToBitmap = true;
      d.analyzeImage(frame(qr, YUV));
      idleMainLooper();
      assertEquals(2, found.size());
      for (Object o : found) assertEquals("hi", ((Barcode) ((List) o).get(0)).getRawValue());
      assertEquals(3, closed);
   }

   @Test
   public void otherPathsFinishFrame() {
      a.mode = ScanMode.UNRESTRICTED;
      // A frame with no Image, a YUV frame and a JPEG frame all close without a result; only the
      // JPEG one reports its format constant, 256.
      d.analyzeImage(frame(null, YUV));
      d.analyzeImage(frame(qr, YUV));
      a.convertToBitmap = true;
      d.analyzeImage(frame(qr, ImageFormat.JPEG));
      assertEquals(3, closed);
      assertEquals(List.of("Unsupported image format: 256"), errors);
      BarcodeScanner s = a.scanner = new BarcodeScanner();
      ResultTask t = s.process(InputImage.fromBitmap(bitmap(blank), 0));
      assertEquals(List.of(), t.getResult());
      // Kind 3 on the scanner closes it, so the next scan reports the closed-detector error yet
      // still closes its frame.
      new DispatchAdapter(3, s).onComplete(t);
      d.analyzeImage(frame(qr, YUV));
      idleMainLooper();
      assertEquals(4, closed);
      assertTrue(found.isEmpty());
      assertEquals("This detector is already closed!", errors.get(1));
      // Kind 0 over an ErrorCallback passes the failure's toString to the callback.
      new DispatchAdapter(0, (ErrorCallback) errors::add).onFailure(new RuntimeException());
      assertEquals("java.lang.RuntimeException", errors.get(2));
   }
}
