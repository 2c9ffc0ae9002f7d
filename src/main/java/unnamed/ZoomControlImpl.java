/*
 * A volatile ratio, 1.0 by default, so other threads see each set.
 */
package unnamed;

/** Holds the zoom ratio the camera applies. */
public final class ZoomControlImpl implements ZoomControl {
   public volatile float zoomRatio = 1.0F;

   public void setZoomRatio(float ratio) {
      this.zoomRatio = ratio;
   }
}
