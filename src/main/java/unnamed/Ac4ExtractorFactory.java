/*
 * A shared factory whose createExtractors returns a new one-element array holding a fresh
 * AudioAc4Extractor on every call.
 */
package unnamed;

/** Makes the AC-4 extractor. */
public final class Ac4ExtractorFactory {
   public static final Ac4ExtractorFactory INSTANCE = new Ac4ExtractorFactory();

   public MediaExtractor[] createExtractors() {
      return new MediaExtractor[]{new AudioAc4Extractor()};
   }
}
