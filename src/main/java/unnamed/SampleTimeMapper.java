/*
 * Takes a time in microseconds and returns a clamped position.
 */
package unnamed;

public interface SampleTimeMapper {
   long clampPosition(long timeUs);
}
