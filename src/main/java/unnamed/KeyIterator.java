/*
 * Walks the entries of a key-to-values map and yields only the keys. Its remove also subtracts the
 * key's values from the multimap's totalSize and empties their collection.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** Iterates a multimap's keys in the order of a view of its map; remove drops the key and its values. */
public final class KeyIterator implements Iterator<Object> {
   public final MultimapBase multimap;
   private final Iterator<Map.Entry<Object, Object>> entries;
   private Map.Entry<Object, Object> entry;

   public KeyIterator(MultimapBase multimap, Map<Object, Object> map) {
      this.multimap = multimap;
      this.entries = map.entrySet().iterator();
   }

   @Override
   public boolean hasNext() {
      return this.entries.hasNext();
   }

   @Override
   public Object next() {
      this.entry = this.entries.next();
      return this.entry.getKey();
   }

   @Override
   public void remove() {
      if (this.entry == null) {
         throw new IllegalStateException("no calls to next() since the last call to remove()");
      }
      // Values are fetched before the entry is removed because totalSize must drop by their count;
      // for example, a key with 3 values lowers it by 3.
      Collection<?> values = (Collection<?>) this.entry.getValue();
      this.entries.remove();
      this.multimap.totalSize -= values.size();
      values.clear();
      // Cleared so that a second remove without a call to next throws.
      this.entry = null;
   }
}
