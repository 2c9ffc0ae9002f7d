/*
 * A callback handed a single value to deliver; it returns nothing.
 */
package unnamed;

public interface ValueListener {
   void deliver(Object value);
}
