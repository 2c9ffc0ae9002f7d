/*
 * Builds the immutable property map of an encoded field. withTag starts a mutable map, callers may
 * add more entries to it, and build freezes a copy.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The properties of one encoded field, keyed by property type (such as ProtoTag). */
public final class FieldSpecs {
   public final Map<Class<?>, Object> properties;

   private FieldSpecs(Map<Class<?>, Object> properties) {
      this.properties = properties;
   }

   /** Starts a field's properties with one property of the given type. */
   public static Map<Class<?>, Object> withTag(Class<?> type, Object property) {
      Map<Class<?>, Object> properties = new HashMap<>();
      properties.put(type, property);
      return properties;
   }

   public static FieldSpecs build(Map<Class<?>, Object> properties) {
      // Copying first means later changes to the caller's map don't reach the built specs; the map
      // holds one value per property type, the last one put.
      return new FieldSpecs(Collections.unmodifiableMap(new HashMap<>(properties)));
   }
}
