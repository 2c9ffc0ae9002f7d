package unnamed;

/** A change of the player's state, passed on to listeners. */
public final class StateUpdate {
}
