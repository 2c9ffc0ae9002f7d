/*
 * Gives the register call a timeout reply unless the token reply already answered it.
 */
package unnamed;

import kotlin.jvm.internal.Ref;

/**
 * Kind 17, posted by the push channel's register: 15 s later it replies a timeout error unless the
 * token reply came first (handled). Runs on the main thread, as the token reply does.
 */
public final class TimeoutRunnable implements Runnable {
   public final Ref.BooleanRef handled;
   public final MethodResult reply;
   /** The push plugin whose register call this answers. */
   public final PluginHandler plugin;
   public final int kind;

   public TimeoutRunnable(Ref.BooleanRef handled, MethodResult reply, PluginHandler plugin, int kind) {
      this.handled = handled;
      this.reply = reply;
      this.plugin = plugin;
      this.kind = kind;
   }

   @Override
   public void run() {
      if (this.handled.element) {
         return;
      }

      // handled is set before replying, so a token reply that comes later sees it and stays
      // silent; the call gets one reply.
      this.handled.element = true;
      // The error carries the code timeout, a fixed message and no details.
      this.reply.error("timeout", "Истекло время ожидания токена", null);
   }
}
