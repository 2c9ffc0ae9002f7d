package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapBuilders {
   /** A map of the entries in their order; a later key replaces an earlier one. */
   public static Map mapOf(KeyValue... entries) {
      Map map = new LinkedHashMap<>();
      for (KeyValue entry : entries) {
         map.put(entry.key, entry.value);
      }

      return map;
   }
}
