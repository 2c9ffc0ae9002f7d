package unnamed;

/** The player's attributes, passed on to listeners when they change. */
public final class PlayerAttributes {
}
