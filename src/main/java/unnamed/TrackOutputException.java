package unnamed;

import java.io.IOException;

/** A track output that refuses samples. One of the failures an extractor's read may report. */
public final class TrackOutputException extends IOException {
}
