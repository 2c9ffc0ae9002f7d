/*
 * set runs in the constructor, so the value is in place before the instance is shared.
 */
package unnamed;

/** A future that is done from the start. */
public final class CompletedFuture extends PendingFuture {
   /** Done with a null value. */
   public static final CompletedFuture EMPTY = new CompletedFuture(null);

   public CompletedFuture(Object value) {
      this.set(value);
   }
}
