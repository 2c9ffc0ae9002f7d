/*
 * Fetches the messaging token on the caller's thread and wraps the outcome in a finished task.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

/** Fetches the messaging token of an installation. */
public final class TokenFetcher {
   public final FirebaseMessaging messaging;
   public final InstallationsImpl installations;

   public TokenFetcher(FirebaseMessaging messaging, InstallationsImpl installations) {
      this.messaging = messaging;
      this.installations = installations;
   }

   /** Asks the messaging client for the token; the returned task is already complete. */
   public DeferredTask fetchToken() {
      TaskImpl task = new TaskImpl();
      try {
         // The caller is blocked for the whole fetch. A failure becomes the task's exception, so
         // fetchToken returns normally either way.
         task.setResult(this.messaging.blockingGetToken());
      } catch (Exception e) {
         task.setException(e);
      }
      return task;
   }
}
