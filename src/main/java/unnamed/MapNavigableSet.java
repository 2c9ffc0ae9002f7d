/*
 * Exposes the keys of a NavigableMap as a NavigableSet. Lookups delegate to the map's key methods.
 * The descending, head, sub and tail methods wrap the matching map view in a new MapNavigableSet
 * with the same owner, so every view stays backed by the original map. Removal by pollFirst and
 * pollLast goes through iterators inherited from SortedKeySetBase.
 */
package unnamed;

import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.SortedSet;

public final class MapNavigableSet extends SortedKeySetBase implements NavigableSet {
   /**
    * Passed unchanged into every derived view so views share their owner.
    */
   public final MultimapBase owner;

   public MapNavigableSet(MultimapBase owner, NavigableMap<Object, Object> map) {
      super(owner, map);
      this.owner = owner;
   }

   @Override
   public final NavigableMap<Object, Object> backingMap() {
      // The cast holds because the constructor accepts only a NavigableMap.
      return (NavigableMap)this.map;
   }

   @Override
   public final Object ceiling(Object key) {
      // ceiling, floor, higher and lower return the matching key, or null when the map has none.
      return this.backingMap().ceilingKey(key);
   }

   @Override
   public final Iterator<Object> descendingIterator() {
      return this.descendingSet().iterator();
   }

   @Override
   public final NavigableSet<Object> descendingSet() {
      NavigableMap descending = this.backingMap().descendingMap();
      return new MapNavigableSet(this.owner, descending);
   }

   @Override
   public final Object floor(Object key) {
      return this.backingMap().floorKey(key);
   }

   @Override
   public final NavigableSet<Object> headSet(Object toKey, boolean inclusive) {
      NavigableMap head = this.backingMap().headMap(toKey, inclusive);
      return new MapNavigableSet(this.owner, head);
   }

   @Override
   public final Object higher(Object key) {
      return this.backingMap().higherKey(key);
   }

   @Override
   public final Object lower(Object key) {
      return this.backingMap().lowerKey(key);
   }

   @Override
   public final Object pollFirst() {
      // Removal uses the iterator's remove, so the base class's removal handling applies rather
      // than a direct map removal.
      KeyIterator iterator = (KeyIterator)this.iterator();
      if (iterator.hasNext()) {
         Object first = iterator.next();
         iterator.remove();
         return first;
      } else {
         // An empty set yields null instead of throwing.
         return null;
      }
   }

   @Override
   public final Object pollLast() {
      // The last element is the first element of the descending view, and removing through that
      // view's iterator changes the same backing map.
      Iterator iterator = this.descendingIterator();
      if (iterator.hasNext()) {
         Object last = iterator.next();
         iterator.remove();
         return last;
      } else {
         return null;
      }
   }

   @Override
   public final NavigableSet<Object> subSet(Object fromKey, boolean fromInclusive, Object toKey, boolean toInclusive) {
      NavigableMap sub = this.backingMap().subMap(fromKey, fromInclusive, toKey, toInclusive);
      return new MapNavigableSet(this.owner, sub);
   }

   @Override
   public final NavigableSet<Object> tailSet(Object fromKey, boolean inclusive) {
      NavigableMap tail = this.backingMap().tailMap(fromKey, inclusive);
      return new MapNavigableSet(this.owner, tail);
   }

   @Override
   public final SortedSet<Object> headSet(Object toKey) {
      // Follows the SortedSet contract: the upper bound is exclusive.
      return this.headSet(toKey, false);
   }

   @Override
   public final SortedSet<Object> subSet(Object fromKey, Object toKey) {
      // From is inclusive and to is exclusive. Example: subSet(2, 5) over keys 1 to 6 gives 2, 3
      // and 4.
      return this.subSet(fromKey, true, toKey, false);
   }

   @Override
   public final SortedSet<Object> tailSet(Object fromKey) {
      // The lower bound is inclusive, matching SortedSet.
      return this.tailSet(fromKey, true);
   }
}
