/*
 * Defines the calls a container extractor answers. sniff checks the format without consuming
 * input, and init sets up the sink. read is called repeatedly until it returns -1, and seek
 * repositions between reads.
 */
package unnamed;

/**
 * Pulls samples for one container format from an input into an ExtractorSink.
 */
public interface MediaExtractor {
   /** True when the input's first bytes look like this format. Only peeks. */
   boolean sniff(InputReader input);

   /** Creates the tracks on output, ends them and gives it a seek map. */
   void init(ExtractorSink output);

   /** Reads some input; 0 asks to be called again, -1 means the input has ended. */
   int read(InputReader input, SeekPosition seekPosition)
         throws InputReadException, AudioDataException, StreamParseException, SampleQueueException,
         TrackOutputException, DecodingException;

   /** Prepares to read again from byte position, which holds the sample at timeUs. */
   void seek(long position, long timeUs);

   void release();
}
