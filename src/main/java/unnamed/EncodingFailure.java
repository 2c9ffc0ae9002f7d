/*
 * An unchecked exception that carries a message and the underlying cause of a failed encode.
 */
package unnamed;

/** An encoder could not encode a value. */
public final class EncodingFailure extends RuntimeException {
   public EncodingFailure(String message, Throwable cause) {
      super(message, cause);
   }
}
