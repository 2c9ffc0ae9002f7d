/*
 * Holds one ResultTaskSource, created with the holder and never replaced.
 */
package unnamed;

/** A piece of work whose end is awaited: completionSource gets a null result once it is done. */
public final class CompletionHolder {
   public final ResultTaskSource completionSource = new ResultTaskSource();
}
