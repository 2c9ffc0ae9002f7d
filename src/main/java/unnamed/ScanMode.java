/*
 * Two scanning modes; only NORMAL waits between scanned frames.
 */
package unnamed;

/** How often frames are scanned: NORMAL pauses throttleDelayMs after each scanned frame. */
public enum ScanMode {
   NORMAL,
   UNRESTRICTED
}
