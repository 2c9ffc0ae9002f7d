package unnamed;

import java.io.IOException;

/** Data that doesn't decode. One of the failures an extractor's read may report. */
public final class DecodingException extends IOException {
}
