/*
 * get and size read the given array directly, so an index outside 0 to length - 1 throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

/** A frozen list over an array that nothing else holds. */
public final class ArrayFrozenList extends FrozenList {
   public final Object[] items;

   public ArrayFrozenList(Object[] items) {
      this.items = items;
   }

   @Override
   public Object get(int index) {
      return this.items[index];
   }

   @Override
   public int size() {
      return this.items.length;
   }
}
