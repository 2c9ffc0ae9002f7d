package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ListUtils {
   public static <T> List<T> listOf(T[] items) {
      return Collections.unmodifiableList(Arrays.asList(items));
   }
}
