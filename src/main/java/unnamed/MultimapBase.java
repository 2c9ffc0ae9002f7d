/*
 * Stores several values per key in lists created on first put, and counts all values in totalSize
 * so that size never walks the map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A multimap over a map from each key to the collection of its values. totalSize counts all values;
 * key views remove a key with all its values (see KeyIterator).
 */
public class MultimapBase {
   public final Map<Object, Collection<Object>> map;
   public int totalSize;

   public MultimapBase(Map<Object, Collection<Object>> map) {
      this.map = map;
   }

   public boolean put(Object key, Object value) {
      Collection<Object> values = this.map.get(key);
      if (values == null) {
         values = new ArrayList<>();
         this.map.put(key, values);
      }
      // Duplicates are kept, so putting (k, v) twice makes size 2; code that removes values must
      // lower totalSize to match.
      values.add(value);
      ++this.totalSize;
      return true;
   }

   public int size() {
      return this.totalSize;
   }
}
