package unnamed;

/** The constraints that track selection follows. */
public final class SelectionParameters {
}
