package unnamed;

import java.io.IOException;

/** Samples that can't be queued. One of the failures an extractor's read may report. */
public final class SampleQueueException extends IOException {
}
