/*
 * Bundles the four values one upload attempt yields. All fields are final, so a response never
 * changes once built.
 */
package unnamed;

import java.net.URL;

/** The outcome of one log upload. */
public final class SendResponse {
   /** The HTTP status, or 500 when the server couldn't be reached and 400 when encoding failed. */
   public final int status;
   /** Where a redirect points; null otherwise. */
   public final URL redirectUrl;
   /** How long the server asks to wait before the next request, in milliseconds. */
   public final long nextRequestWaitMillis;
   /** The NID cookie the server set, if any. */
   public final String cookie;

   /**
    * redirectUrl and cookie are stored as given and may be null.
    */
   public SendResponse(int status, URL redirectUrl, long nextRequestWaitMillis, String cookie) {
      this.status = status;
      this.redirectUrl = redirectUrl;
      this.nextRequestWaitMillis = nextRequestWaitMillis;
      this.cookie = cookie;
   }
}
