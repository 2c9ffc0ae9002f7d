/*
 * Accumulates items in order and produces an array-backed list from them.
 */
package unnamed;

import java.util.ArrayList;

/** Collects items, then freezes them into a list. */
public final class FrozenListBuilder {
   public final ArrayList<Object> items = new ArrayList<>();

   public FrozenListBuilder add(Object item) {
      this.items.add(item);
      return this;
   }

   public ArrayFrozenList build() {
      // toArray copies the items, so items added after build don't appear in lists already built.
      return new ArrayFrozenList(this.items.toArray());
   }
}
