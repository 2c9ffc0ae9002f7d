/*
 * Writes named fields; add returns a context, so calls can be chained.
 */
package unnamed;

/** Where encoders write: a named field of the current JSON object. A failed write throws EncodingFailure. */
public interface ValueEncoderContext {
   ValueEncoderContext add(String name, Object value);
}
