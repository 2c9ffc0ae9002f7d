/*
 * Parses an upload response body into how long to wait before the next request.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** The JSON body of a successful upload response. */
public final class BackendResponse {
   /** nextRequestWaitMillis of the body, 0 when absent. */
   public final long waitMillis;

   public BackendResponse(long waitMillis) {
      this.waitMillis = waitMillis;
   }

   /** Reads the whole body; nextRequestWaitMillis may be a number or a numeric string. */
   public static BackendResponse parse(BufferedReader reader) throws IOException {
      StringBuilder body = new StringBuilder();
      String line;
      // Lines are joined with newlines until the reader ends. An empty body fails the JSON parse.
      while ((line = reader.readLine()) != null) {
         body.append(line).append('\n');
      }
      try {
         return new BackendResponse(new JSONObject(body.toString()).optLong("nextRequestWaitMillis", 0L));
      } catch (JSONException e) {
         // Malformed JSON becomes an IOException, so callers handle one failure type for both
         // reading and parsing.
         throw new IOException("Invalid backend response", e);
      }
   }
}
