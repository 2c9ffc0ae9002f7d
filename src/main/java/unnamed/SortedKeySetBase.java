/*
 * Supplies the SortedSet queries of a multimap's key set by reading the backing sorted map's key
 * order.
 */
package unnamed;

import java.util.Comparator;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.SortedSet;

/** The key set of a multimap over a sorted map, answering from the map's key order. */
public abstract class SortedKeySetBase extends KeySetBase implements SortedSet {
   public SortedKeySetBase(MultimapBase multimap, NavigableMap<Object, Object> map) {
      super(multimap, map);
   }

   public SortedMap<Object, Object> backingMap() {
      return (SortedMap<Object, Object>) this.map;
   }

   @Override
   public Comparator comparator() {
      // A null comparator means the keys use natural ordering.
      return this.backingMap().comparator();
   }

   @Override
   public Object first() {
      // Answers from the map, so an empty map makes first and last throw NoSuchElementException.
      return this.backingMap().firstKey();
   }

   @Override
   public Object last() {
      return this.backingMap().lastKey();
   }
}
