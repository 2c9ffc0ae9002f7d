/*
 * Holds one shared ValueEncoder instance, created in the static initializer along with four field
 * descriptors.
 */
package unnamed;

public final class JsonEncoderHolder implements ValueEncoder {
   public static final JsonEncoderHolder instance;

   @Override
   public final void encode(Object value, Object target) {
      if (value == null) {
         ValueEncoderContext context = (ValueEncoderContext) target;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }

   static {
      instance = new JsonEncoderHolder();
      // Each descriptor pairs the ProtoTag annotation type with a tag number using default integer
      // encoding; the tags run from 1 to 4.
      FieldSpecs.build(FieldSpecs.withTag(ProtoTag.class, new ProtoTagImpl(1, IntegerEncoding.DEFAULT)));
      FieldSpecs.build(FieldSpecs.withTag(ProtoTag.class, new ProtoTagImpl(2, IntegerEncoding.DEFAULT)));
      FieldSpecs.build(FieldSpecs.withTag(ProtoTag.class, new ProtoTagImpl(3, IntegerEncoding.DEFAULT)));
      FieldSpecs.build(FieldSpecs.withTag(ProtoTag.class, new ProtoTagImpl(4, IntegerEncoding.DEFAULT)));
   }
}
