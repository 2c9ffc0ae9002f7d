/*
 * Shared state of camera lifetimes. cameras maps each id to its open camera in insertion order,
 * and releasing holds cameras whose release has not finished. All fields are read and changed only
 * while holding lock.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The open cameras by id, and those still being released at shutdown. Guarded by lock. */
public final class CameraRegistry {
   public final Object lock = new Object();
   public final Map<String, CameraHandle> cameras = new LinkedHashMap<>();
   public final Set<CameraHandle> releasing = new HashSet<>();
   /** Completes deinitFuture once the last releasing camera is released. */
   public FutureCompleter deinitCompleter;
   public PendingFuture deinitFuture;
}
