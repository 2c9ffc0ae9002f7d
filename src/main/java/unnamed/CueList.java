/*
 * Holds the cue texts that appear together, keeping the array as passed.
 */
package unnamed;

/** The text cues shown together, in order. */
public final class CueList {
   public final String[] texts;

   public CueList(String... texts) {
      this.texts = texts;
   }
}
