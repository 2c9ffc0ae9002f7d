package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class CollectionUtils {
   public static boolean contains(Iterable items, Object element) {
      for (Object item : items) {
         if (ObjectsUtil.areEqual(item, element)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Joins the items' text with the separator. Bits 2 and 4 of defaults stand for no prefix and no
    * postfix; truncated is unused without a limit.
    */
   public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
           CharSequence truncated, int defaults) {
      StringBuilder builder = new StringBuilder((defaults & 2) != 0 ? "" : prefix);
      boolean first = true;
      for (Object item : items) {
         if (!first) {
            builder.append(separator);
         }

         builder.append(item);
         first = false;
      }

      return builder.append((defaults & 4) != 0 ? "" : postfix).toString();
   }

   public static Set toSet(Iterable items) {
      Set set = new LinkedHashSet<>();
      for (Object item : items) {
         set.add(item);
      }

      return set;
   }
}
