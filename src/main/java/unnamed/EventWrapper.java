/*
 * Wraps an event around a nested Source whose payload is what listeners receive; both references
 * are final.
 */
package unnamed;

/** An event whose source holds the payload that listeners get. */
public final class EventWrapper {
   public final Source source;

   public EventWrapper(Source source) {
      this.source = source;
   }

   public static final class Source {
      public final Object payload;

      public Source(Object payload) {
         this.payload = payload;
      }
   }
}
