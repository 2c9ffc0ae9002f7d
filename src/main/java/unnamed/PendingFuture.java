package unnamed;

/** A future completed once, through its FutureCompleter (see FutureAdapter). */
public class PendingFuture extends ObservableFuture {
   /** What the resolver returned; it only labels the future for debugging. */
   Object tag;

   @Override
   public String toString() {
      return super.toString() + "[tag=" + this.tag + ", done=" + this.isDone() + "]";
   }
}
