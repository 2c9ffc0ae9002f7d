/*
 * Drives camera callbacks through DispatchAdapter and MultiTaskHandler and checks their side
 * effects. Fake images and a fake camera handle record every close and release call in the shared
 * lists, so each test asserts on those lists rather than on return values.
 */
package unnamed;

import static org.junit.Assert.*;

import android.media.Image;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.*;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
   /**
    * closed gathers images whose close() ran and, in frameReachesTrack, the forwarded frames;
    * released gathers the completers handed to the resolver by cam.release(), so a test can finish
    * a release whenever it chooses.
    */
   List<Object> closed = new ArrayList<>(), released = new ArrayList<>();
   ZoomControlImpl zoom = new ZoomControlImpl();
   CameraHandle cam = new CameraHandle() {
      public ZoomControl getZoomControl() { return zoom; }
      // The returned future stays pending until the recorded completer is set, which lets
      // shutdownReleasesCameras observe the runtime mid-release.
      public PendingFuture release() { return FutureAdapter.getFuture(released::add); }
   };
   CameraRuntime rt = new CameraRuntime(RuntimeEnvironment.getApplication(), ExecutorUtil.directExecutor());

   CapturedImage img(FocusState af, ExposureState ae) {
      // White balance is always CONVERGED and getImage returns null, so only the focus and
      // exposure states and close() matter.
      ImageMetadata info = new CaptureResultInfo(new CaptureResultData(af, ae, WhiteBalanceState.CONVERGED));
      return new CapturedImage() {
         public Image getImage() { return null; }
         public ImageMetadata getImageInfo() { return info; }
         public void close() { closed.add(this); }
      };
   }

   @Test
   public void ringBufferKeepsSettled() {
      ZslImageCapture zsl = new ZslImageCapture();
      DispatchAdapter d = new DispatchAdapter(0, zsl);
      CapturedImage[] in = new CapturedImage[6];
      for (int i = 0; i < 5; i++) {
         CapturedImage c = in[i] = img(i % 2 == 0 ? FocusState.LOCKED_FOCUSED : FocusState.PASSIVE_FOCUSED,
               i < 4 ? ExposureState.CONVERGED : ExposureState.SEARCHING);
         d.onImageAvailable(() -> c);
      }
      in[5] = img(FocusState.SCANNING, ExposureState.CONVERGED);
      d.onImageAvailable(() -> in[5]);
      d.onImageAvailable(() -> { throw new IllegalStateException(); });
      d.onImageAvailable(() -> null);
      // Images 0 to 4 alternate LOCKED_FOCUSED and PASSIVE_FOCUSED, and only image 4 has exposure
      // SEARCHING. The deque is expected to keep the three latest settled images, newest first, so
      // in[0] is closed once in[3] arrives. in[4] (exposure SEARCHING) and in[5] (focus SCANNING)
      // are closed instead of kept, and the throwing and null suppliers change nothing.
      assertEquals(List.of(in[3], in[2], in[1]), new ArrayList<>((ArrayDeque) zsl.ringBuffer.first));
      assertEquals(List.of(in[0], in[4], in[5]), closed);
   }

   @Test
   public void shutdownReleasesCameras() throws Exception {
      assertTrue(FutureAdapter.getFuture(new MultiTaskHandler(2, rt)).isDone());
      assertFalse(rt.rotationMonitor.isInitialized());
      rt.registry.cameras.put("0", cam);
      RotationMonitor m = (RotationMonitor) rt.rotationMonitor.getValue();
      m.lastRotation = 1;
      m.callbacks.add(v -> {});
      // Two overlapping shutdowns must release the camera only once. Both must stay pending until
      // that release completes, and the rotation monitor must be reset right away.
      PendingFuture first = FutureAdapter.getFuture(new MultiTaskHandler(2, rt));
      PendingFuture second = FutureAdapter.getFuture(new MultiTaskHandler(2, rt));
      assertEquals(1, released.size());
      assertFalse(first.isDone() || second.isDone());
      assertTrue(m.callbacks.isEmpty() && m.lastRotation == -1);
      rt.scheduler.join(5000);
      assertFalse(rt.scheduler.isAlive());
      ((FutureCompleter) released.get(0)).set(null);
      assertTrue(first.isDone() && second.isDone());
      assertTrue(rt.registry.releasing.isEmpty() && rt.registry.deinitFuture == null);
   }

   @Test
   public void zoomNeedsCamera() {
      BarcodeAnalyzer a = new BarcodeAnalyzer(null, null);
      DispatchAdapter d = new DispatchAdapter(0, new ScannerView(a));
      // setZoom reports false while the analyzer has no camera; after that it passes the ratio to
      // the camera's zoom control.
      assertFalse(d.setZoom(2F));
      a.camera = cam;
      assertTrue(d.setZoom(2.5F));
      assertEquals(2.5F, zoom.zoomRatio, 0F);
   }

   @Test
   public void frameReachesTrack() {
      VideoFrame f = new VideoFrame();
      new DispatchAdapter(0, new VideoSource(closed::add)).onFrame(f);
      assertEquals(List.of(f), closed);
   }
}
