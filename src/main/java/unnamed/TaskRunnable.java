/*
 * Dispatches on kind to one of three follow-up actions on camera and scanner state: a throttle
 * reset, a registry release step, or completing a shutdown future.
 */
package unnamed;

/**
 * Camera and scanner follow-ups. Kind 4 ends a BarcodeAnalyzer's throttle. Kind 18 runs when a
 * camera (second) of a CameraRegistry (first) is released: it leaves the releasing set, and the
 * last one completes the registry's deinit. Any other kind (20) completes the FutureCompleter
 * (second) of a CameraRuntime's shutdown.
 */
public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object first;
   public final Object second;

   public TaskRunnable(int kind, Object first) {
      this(kind, first, null);
   }

   public TaskRunnable(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public void run() {
      switch (this.kind) {
         case 4:
            ((BarcodeAnalyzer) this.first).throttled = false;
            return;
         case 18: {
            CameraRegistry registry = (CameraRegistry) this.first;
            // Removal and the empty check share the registry's lock, so only the release that
            // empties the set completes the deinit.
            synchronized (registry.lock) {
               registry.releasing.remove(this.second);
               if (registry.releasing.isEmpty()) {
                  registry.deinitCompleter.set(null);
                  // Both fields are nulled after completing, so the registry keeps no finished
                  // deinit.
                  registry.deinitCompleter = null;
                  registry.deinitFuture = null;
               }
            }

            return;
         }
         default:
            ((FutureCompleter) this.second).set(null);
      }
   }
}
