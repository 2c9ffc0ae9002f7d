package unnamed;

/** The load an event is about. */
public final class LoadInfo {
}
