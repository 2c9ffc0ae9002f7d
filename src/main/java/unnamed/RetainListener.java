/*
 * A callback handed an item to keep while in the foreground.
 */
package unnamed;

public interface RetainListener {
   void retain(RetainedItem item);
}
