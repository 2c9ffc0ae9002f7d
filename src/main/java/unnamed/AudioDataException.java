package unnamed;

import java.io.IOException;

/** Audio data that can't be used. One of the failures an extractor's read may report. */
public final class AudioDataException extends IOException {
}
