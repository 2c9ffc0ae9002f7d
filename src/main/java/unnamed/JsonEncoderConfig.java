/*
 * Carries the settings a JSON object encoder is built from: two encoder maps looked up by a
 * value's exact runtime class, the encoder used when neither map matches, and whether null-valued
 * fields are skipped.
 */
package unnamed;

import java.util.Map;

/**
 * How JsonObjectEncoder writes objects. An object encoder writes a value as a JSON object through
 * ValueEncoderContext.add(name, value); a value encoder writes it as one JSON value through
 * JsonObjectEncoder.add(value), the context it is given. The fallback encoder gets values of any other class.
 */
public final class JsonEncoderConfig {
   public final Map<Class<?>, ValueEncoder> objectEncoders;
   /**
    * Consulted only after objectEncoders has no entry for the class.
    */
   public final Map<Class<?>, ValueEncoder> valueEncoders;
   public final ValueEncoder fallbackEncoder;
   /** True to leave out fields whose value is null. */
   public final boolean ignoreNulls;

   public JsonEncoderConfig(Map<Class<?>, ValueEncoder> objectEncoders, Map<Class<?>, ValueEncoder> valueEncoders,
         ValueEncoder fallbackEncoder, boolean ignoreNulls) {
      this.objectEncoders = objectEncoders;
      this.valueEncoders = valueEncoders;
      this.fallbackEncoder = fallbackEncoder;
      this.ignoreNulls = ignoreNulls;
   }
}
