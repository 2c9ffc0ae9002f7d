package unnamed;

/** Timed metadata from the stream, passed on to listeners. */
public final class MetadataInfo {
}
