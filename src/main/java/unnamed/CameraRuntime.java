/*
 * Owns the shared camera executor, a started scheduler thread, the camera registry and a rotation
 * monitor that is made lazily.
 */
package unnamed;

import android.content.Context;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The camera stack's shared parts: its executor, the scheduler thread, the registry of open
 * cameras and the rotation monitor, created on first use. MultiTaskHandler.dispose shuts it down.
 */
public final class CameraRuntime {
   public final Executor executor;
   public final HandlerThread scheduler;
   public final CameraRegistry registry = new CameraRegistry();
   public final Lazy rotationMonitor;

   public CameraRuntime(Context context, Executor executor) {
      this.executor = executor;
      this.scheduler = new HandlerThread("CameraX-scheduler");
      // The thread starts at once, so every runtime owns a live thread until it is shut down.
      this.scheduler.start();
      // context is captured here, and the RotationMonitor is built only when its value is first
      // read.
      this.rotationMonitor = LazyKt.lazy(() -> new RotationMonitor(context));
   }
}
