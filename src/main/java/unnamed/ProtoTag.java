package unnamed;

/** Marks a field's protobuf tag, kept as a property of its FieldSpecs. */
public interface ProtoTag {
}
