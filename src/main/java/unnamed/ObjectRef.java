package unnamed;

/** A value shared between callbacks. */
public final class ObjectRef {
   public Object value;
}
