/*
 * Accepts a tag number and an encoding but stores neither.
 */
package unnamed;

/** A field's protobuf tag; JSON encoding reads neither its number nor its integer encoding. */
public final class ProtoTagImpl implements ProtoTag {
   public ProtoTagImpl(int tag, IntegerEncoding intEncoding) {
   }
}
