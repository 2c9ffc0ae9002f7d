package unnamed;

import java.io.IOException;

/** A stream that doesn't parse. One of the failures an extractor's read may report. */
public final class StreamParseException extends IOException {
}
