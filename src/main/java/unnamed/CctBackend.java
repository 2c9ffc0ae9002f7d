/*
 * Holds the encoder for upload requests and the read timeout to set on each upload connection.
 */
package unnamed;

/** The log upload backend: how requests are encoded and how long a response may take. */
public final class CctBackend {
   public final EncoderHolder encoderHolder;
   /** Read timeout of an upload connection, in milliseconds. */
   public final int readTimeout;

   public CctBackend(EncoderHolder encoderHolder, int readTimeout) {
      this.encoderHolder = encoderHolder;
      this.readTimeout = readTimeout;
   }
}
