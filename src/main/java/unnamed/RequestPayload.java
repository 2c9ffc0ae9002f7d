/*
 * Groups the log requests sent in one upload body.
 */
package unnamed;

import java.util.List;

/** The body of one log upload: the log requests sent together. */
public final class RequestPayload {
   public final List<Object> logRequests;

   public RequestPayload(List<Object> logRequests) {
      this.logRequests = logRequests;
   }
}
