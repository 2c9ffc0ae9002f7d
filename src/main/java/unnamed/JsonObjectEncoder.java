/*
 * Serializes a value tree to JSON through Android's JsonWriter. write dispatches on the value's
 * type: built-in types are written directly and containers recurse. Other objects go to a
 * ValueEncoder that calls back into add, so encoders and write call each other until leaves are
 * reached. Call finish when done so buffered output reaches the Writer.
 */
package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes one object as JSON. Strings, numbers, booleans, byte arrays (Base64), collections, object
 * arrays and maps are written directly; other values go to the encoder of their class, or to the fallback
 * encoder.
 */
public final class JsonObjectEncoder implements ValueEncoderContext {
   public final JsonWriter writer;
   public final Map<Class<?>, ValueEncoder> objectEncoders;
   public final Map<Class<?>, ValueEncoder> valueEncoders;
   public final ValueEncoder fallbackEncoder;
   public final boolean ignoreNulls;

   public JsonObjectEncoder(Writer writer, Map<Class<?>, ValueEncoder> objectEncoders, Map<Class<?>, ValueEncoder> valueEncoders,
         ValueEncoder fallbackEncoder, boolean ignoreNulls) {
      this.writer = new JsonWriter(writer);
      this.objectEncoders = objectEncoders;
      this.valueEncoders = valueEncoders;
      this.fallbackEncoder = fallbackEncoder;
      this.ignoreNulls = ignoreNulls;
   }

   /** Writes value as the top-level JSON value. */
   public JsonObjectEncoder add(Object value) throws IOException {
      write(value);
      return this;
   }

   @Override
   public JsonObjectEncoder add(String name, Object value) {
      // Only named fields are skipped for nulls; null items in collections and arrays are still
      // written as JSON null.
      if (value == null && this.ignoreNulls) {
         return this;
      }
      try {
         this.writer.name(name);
         write(value);
      } catch (IOException e) {
         // add(name, value) declares no IOException, so write failures are wrapped together with
         // the field name.
         throw new EncodingFailure("Couldn't write field " + name, e);
      }
      return this;
   }

   /** Flushes what was written to the underlying writer. */
   public void finish() throws IOException {
      this.writer.flush();
   }

   private void write(Object value) throws IOException {
      if (value == null) {
         this.writer.nullValue();
      } else if (value instanceof String) {
         this.writer.value((String) value);
      } else if (value instanceof Boolean) {
         this.writer.value((Boolean) value);
      } else if (value instanceof Number) {
         this.writer.value((Number) value);
      } else if (value instanceof byte[]) {
         // NO_WRAP keeps the Base64 text on one line with no trailing newline.
         this.writer.value(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
      } else if (value instanceof Collection) {
         this.writer.beginArray();
         for (Object item : (Collection<?>) value) {
            write(item);
         }
         this.writer.endArray();
      } else if (value instanceof Object[]) {
         this.writer.beginArray();
         for (Object item : (Object[]) value) {
            write(item);
         }
         this.writer.endArray();
      } else if (value instanceof Map) {
         this.writer.beginObject();
         for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            // Entries go through add, so keys become text via String.valueOf (a null key becomes
            // "null"), and null values are dropped when ignoreNulls is set.
            add(String.valueOf(entry.getKey()), entry.getValue());
         }
         this.writer.endObject();
      } else {
         // Lookups use the exact runtime class, so a subclass of a registered class falls through
         // to the value encoders or the fallback encoder.
         ValueEncoder objectEncoder = this.objectEncoders.get(value.getClass());
         if (objectEncoder != null) {
            // The object encoder only adds named fields, so the braces around them are written
            // here.
            this.writer.beginObject();
            objectEncoder.encode(value, this);
            this.writer.endObject();
            return;
         }
         ValueEncoder valueEncoder = this.valueEncoders.get(value.getClass());
         (valueEncoder != null ? valueEncoder : this.fallbackEncoder).encode(value, this);
      }
   }
}
