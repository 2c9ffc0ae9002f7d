/*
 * Takes an SEI buffer to be output at its presentation time in microseconds.
 */
package unnamed;

public interface SeiConsumer {
   void schedule(long presentationTimeUs, ParsedBytes buffer);
}
