package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ArrayUtils {
   public static <T> List<T> listOfNotNull(T[] items) {
      List<T> list = new ArrayList<>();
      for (T item : items) {
         if (item != null) {
            list.add(item);
         }
      }

      return list;
   }

   public static <T> Set<T> setOf(T[] items) {
      return new LinkedHashSet<>(Arrays.asList(items));
   }
}
