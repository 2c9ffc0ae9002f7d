/*
 * Presents a multimap's keys as a set backed by the map. size and contains read the map directly,
 * while iteration and removal go through KeyIterator, which keeps totalSize in step.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Map;

/**
 * The key set of a multimap, over its map or a view of it. Removing a key, by any path, removes it
 * with its values from the multimap.
 */
// Raw like MapNavigableSet, which implements the raw NavigableSet.
public abstract class KeySetBase extends AbstractSet {
   public final MultimapBase multimap;
   public final Map<Object, Object> map;

   public KeySetBase(MultimapBase multimap, Map<Object, Object> map) {
      this.multimap = multimap;
      this.map = map;
   }

   /**
    * AbstractSet's remove works through this iterator, which is why removal through the set also
    * updates the multimap.
    */
   @Override
   public KeyIterator iterator() {
      return new KeyIterator(this.multimap, this.map);
   }

   @Override
   public int size() {
      return this.map.size();
   }

   @Override
   public boolean contains(Object key) {
      return this.map.containsKey(key);
   }
}
