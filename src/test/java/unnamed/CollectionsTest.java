/*
 * Checks a navigable key-set view over a multimap's sorted backing map, including writes made
 * through its views. Also checks the name-keyed shared instance cache.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class CollectionsTest {
   record Cfg(int v) implements InstanceConfig {}

   @Test
   public void navigableKeySet() {
      MultimapBase m = new MultimapBase(new TreeMap<>());
      // Key 3 is put twice, so the view holds the four keys 1, 3, 5 and 7.
      for (int k : new int[] {1, 3, 3, 5, 7}) m.put(k, "v" + k);
      MapNavigableSet s = new MapNavigableSet(m, (NavigableMap) m.map);
      assertEquals(List.of(3, 5, 3, 7), List.of(s.floor(4), s.ceiling(4), s.lower(5), s.higher(5)));
      assertEquals("[1, 3][5, 7][3, 5][7, 5, 3, 1]", "" + s.headSet(5) + s.tailSet(5) + s.subSet(3, 7) + s.descendingSet());
      assertEquals(1, s.pollFirst());
      assertEquals(7, s.pollLast());
      // Polls and removals on sub-views write through to the map: after 1, 7 and 3 are removed,
      // only key 5 is left.
      assertEquals(3, s.headSet(5, false).pollLast());
      assertEquals("{5=[v5]}", m.map.toString());
      assertEquals(1, m.size());
      s.descendingSet().remove(5);
      assertEquals(0, m.size());
      assertNull(s.pollFirst());
      assertNull(s.pollLast());
   }

   @Test
   public void sharedInstance() {
      NamedInstance a = SharedInstanceCache.getOrCreate("a", new Cfg(1));
      assertSame(a, SharedInstanceCache.getOrCreate("a", new Cfg(1)));
      assertNotSame(a, SharedInstanceCache.getOrCreate("b", new Cfg(1)));
      // Equal configs under one name yield the same instance; a different config for an existing
      // name throws.
      assertThrows(IllegalStateException.class, () -> SharedInstanceCache.getOrCreate("a", new Cfg(2)));
   }
}
