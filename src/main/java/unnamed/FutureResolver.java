/*
 * Starts an operation and completes the given completer when it ends.
 */
package unnamed;

public interface FutureResolver {
   Object dispose(FutureCompleter completer);
}
