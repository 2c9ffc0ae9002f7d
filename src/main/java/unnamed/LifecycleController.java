/*
 * Holds the activity's resume state and lock, and updates the state as lifecycle events arrive: a
 * retained item becomes pending, and pausing drops the install session.
 */
package unnamed;

/** Keeps the activity's ResumeState; MainActivity's lifecycle callbacks drive it. */
public class LifecycleController {
   public final Object lock = new Object();
   /** How many items were retained; raised under lock. */
   public int retainCount;
   /**
    * The state reads the current time through the given clock, here the wall clock in
    * milliseconds.
    */
   public final ResumeState state = new ResumeState(() -> System.currentTimeMillis());

   /** The retained item becomes the state's pending item, which a pause drops. */
   public void onRetained(RetainedItem item) {
      this.state.pending = item;
   }

   /**
    * Called once the activity has left the foreground (MainActivity has already cleared the active
    * flag and the pending item). Releases the install session, so an install still being verified
    * can no longer start the installer and a new one can be claimed after the next resume.
    */
   public void pause() {
      this.state.session = null;
   }
}
