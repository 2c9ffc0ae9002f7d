/*
 * Answers the register call from its token task, exactly once, sharing handled with the timeout.
 */
package unnamed;

import kotlin.jvm.internal.Ref;

/**
 * Replies the register call once its token task completes: the token, or token_error with the
 * failure's message. Nothing when the timeout replied first (handled).
 */
public final class TokenCompleteListener implements CompletionListener {
   /** The push plugin whose register call this answers. */
   public final PluginHandler plugin;
   public final Ref.BooleanRef handled;
   public final MethodResult reply;

   public TokenCompleteListener(PluginHandler plugin, Ref.BooleanRef handled, MethodResult reply) {
      this.plugin = plugin;
      this.handled = handled;
      this.reply = reply;
   }

   @Override
   public void onComplete(ResultTask task) {
      if (this.handled.element) {
         return;
      }

      // Claimed before either reply, so a timeout that runs later does nothing.
      this.handled.element = true;
      if (task.isSuccessful()) {
         this.reply.success(task.getResult());
         return;
      }

      // A task that completed without success carries its exception. A null message falls back to
      // a fixed text.
      String message = task.getException().getMessage();
      this.reply.error("token_error", message == null ? "Не удалось получить токен" : message, null);
   }
}
