/*
 * Bridges callback-style code to a future: the resolver gets a completer bound to the future that
 * is returned.
 */
package unnamed;

/** Turns a callback-style operation into a PendingFuture. */
public abstract class FutureAdapter {
   /**
    * Makes a future and hands its completer to the resolver at once, which completes it now or
    * later.
    */
   public static PendingFuture getFuture(FutureResolver resolver) {
      PendingFuture future = new PendingFuture();
      // The resolver's return value is ignored.
      resolver.dispose(new FutureCompleter(future));
      return future;
   }
}
