package unnamed;

/** A boolean shared between callbacks. */
public final class BooleanRef {
   public boolean element;
}
