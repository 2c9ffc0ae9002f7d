/*
 * A one-method interface whose implementations take one argument and return Object.
 */
package unnamed;

/** A function run for its effect; it returns null (a Void). */
public interface VoidFunction {
   Object call(Object value);
}
