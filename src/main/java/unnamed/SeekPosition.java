package unnamed;

/**
 * Given to MediaExtractor.read, where an extractor that jumps in its input would ask for the next
 * read position. The AC-4 extractor reads straight through and never asks.
 */
public final class SeekPosition {
}
