/*
 * A callback given a readable message when a frame failed to scan.
 */
package unnamed;

/** Told when a frame could not be scanned. */
public interface ScanErrorListener {
   void onError(String message);
}
