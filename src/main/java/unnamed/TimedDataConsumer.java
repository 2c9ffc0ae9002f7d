/*
 * Receives parsed bytes and the time, in microseconds, to dispatch them.
 */
package unnamed;

public interface TimedDataConsumer {
   void dispatchAt(long timeUs, ParsedBytes data);
}
