package unnamed;

import java.util.LinkedHashMap;

/** A push's data pairs, in the order they were put. */
public final class MessageData extends LinkedHashMap<String, String> {
   public MessageData(int capacity) {
      super(capacity);
   }
}
