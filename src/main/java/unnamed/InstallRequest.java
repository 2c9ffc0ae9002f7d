/*
 * Carries one install call's deadline, session marker and reply, plus a mutable finished flag.
 */
package unnamed;

/** One install call: its expiry (epoch milliseconds), its session and the reply it owes. */
public final class InstallRequest {
   /**
    * The request counts as expired once the clock reading reaches or passes this value.
    */
   public final long expiresAt;
   public final SessionMarker marker;
   public final MethodResult reply;
   /** Set once the reply is given; see UpdateInstaller.finish. */
   public boolean finished;

   public InstallRequest(long expiresAt, SessionMarker marker, MethodResult reply) {
      this.expiresAt = expiresAt;
      this.marker = marker;
      this.reply = reply;
   }
}
