/*
 * Receives each batch of timed cues as the parser produces it.
 */
package unnamed;

/** Takes cues as they are parsed. */
public interface CueSink {
   void onCues(TimedCues cues);
}
