/*
 * Receives the error message of an operation that failed.
 */
package unnamed;

public interface ErrorCallback {
   void onError(String message);
}
