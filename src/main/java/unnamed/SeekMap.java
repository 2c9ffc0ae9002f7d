/*
 * A single query: whether the extracted stream can be seeked.
 */
package unnamed;

/** What an extractor's output knows about seeking in the stream. */
public interface SeekMap {
   boolean isSeekable();
}
