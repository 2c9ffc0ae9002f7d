/*
 * Runs a blocking token fetch and completes the shared source with its outcome.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

/** Kind 6: fetches the messaging token (on the messaging executor) and completes source with it. */
public final class TaskRunner implements Runnable {
   public final int kind;
   public final FirebaseMessaging messaging;
   public final ResultTaskSource source;

   public TaskRunner(int kind, FirebaseMessaging messaging, ResultTaskSource source) {
      this.kind = kind;
      this.messaging = messaging;
      this.source = source;
   }

   @Override
   public void run() {
      try {
         // blockingGetToken blocks this thread until the fetch ends. Any exception becomes the
         // task's failure instead of escaping run.
         this.source.setResult(this.messaging.blockingGetToken());
      } catch (Exception e) {
         this.source.setException(e);
      }
   }
}
