/*
 * get takes no arguments and returns an untyped Object value.
 */
package unnamed;

/** Supplies a value each time it is asked, such as the current time. */
public interface ValueSource {
   Object get();
}
