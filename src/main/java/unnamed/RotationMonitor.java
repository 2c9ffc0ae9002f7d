/*
 * Turns raw orientation degrees into a Surface rotation. It remembers the last value under a lock
 * and notifies a snapshot of the callbacks only when the rotation changes.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.util.ArrayList;

/**
 * Follows the device orientation and tells each callback the new surface rotation (a
 * Surface.ROTATION_* value) when it changes.
 */
public final class RotationMonitor {
   public final Object lock = new Object();
   public final ArrayList<ValueConsumer> callbacks = new ArrayList<>();
   public final OrientationEventListener listener;
   /** The last reported rotation; -1 before the first. */
   public int lastRotation = -1;

   public RotationMonitor(Context context) {
      this.listener = new OrientationEventListener(context) {
         @Override
         public void onOrientationChanged(int orientation) {
            // Reported when no orientation can be judged, such as when lying flat; the last
            // rotation is kept.
            if (orientation == ORIENTATION_UNKNOWN) {
               return;
            }

            // Degrees fall into 90-degree sectors centred on 0, 90, 180 and 270: 300 gives
            // ROTATION_0, 270 gives ROTATION_90, 90 gives ROTATION_270.
            int rotation = orientation >= 315 || orientation < 45 ? Surface.ROTATION_0
                  : orientation >= 225 ? Surface.ROTATION_90
                  : orientation >= 135 ? Surface.ROTATION_180 : Surface.ROTATION_270;
            ArrayList<ValueConsumer> targets;
            synchronized (RotationMonitor.this.lock) {
               if (rotation == RotationMonitor.this.lastRotation) {
                  return;
               }

               RotationMonitor.this.lastRotation = rotation;
               // The copy lets callbacks run outside the lock.
               targets = new ArrayList<>(RotationMonitor.this.callbacks);
            }

            for (ValueConsumer callback : targets) {
               callback.accept(rotation);
            }
         }
      };
      // Enabled in the constructor, so events start flowing as soon as the monitor exists.
      this.listener.enable();
   }
}
