/*
 * Maps a value to a PendingFuture, so the result can arrive later.
 */
package unnamed;

public interface AsyncTransform {
   PendingFuture apply(Object value);
}
