/*
 * A one-method clock that the event store reads for timestamps.
 */
package unnamed;

/** Wall time in milliseconds, as the event store reads it. */
public interface WallClock {
   long getTime();
}
