/*
 * Wraps an IOException from the media input as its cause.
 */
package unnamed;

import java.io.IOException;

/** Reading the media input failed. */
public final class InputReadException extends IOException {
   public InputReadException(IOException cause) {
      super(cause);
   }
}
