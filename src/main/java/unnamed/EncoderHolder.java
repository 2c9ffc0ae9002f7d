/*
 * Wraps one JSON encoder configuration so that it can be passed around as a unit.
 */
package unnamed;

/** Holds the JSON encoder configuration of a backend. */
public final class EncoderHolder {
   public final JsonEncoderConfig config;

   public EncoderHolder(JsonEncoderConfig config) {
      this.config = config;
   }
}
