package unnamed;

/** A field's protobuf tag number and integer encoding, kept as a property of its FieldSpecs. */
public interface ProtoTag {
   int tag();

   IntegerEncoding intEncoding();
}
