/*
 * The entry point for building an immutable list through a fresh builder.
 */
package unnamed;

import java.util.AbstractList;

/** A list that can't be changed once built. */
public abstract class FrozenList extends AbstractList<Object> {
   public static FrozenListBuilder builder() {
      return new FrozenListBuilder();
   }
}
