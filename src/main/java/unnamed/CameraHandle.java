package unnamed;

/** An open camera. */
public interface CameraHandle {
   /** The camera's zoom control, or null when it has none. */
   ZoomControl getZoomControl();

   /** Closes the camera; the future is done once it is released. */
   PendingFuture release();
}
