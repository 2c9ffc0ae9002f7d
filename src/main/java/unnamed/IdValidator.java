/*
 * Validates server ids against one shared, precompiled pattern.
 */
package unnamed;

import kotlin.text.Regex;

/** Checks the ids the server sends (event and binding ids): 1 to 128 letters, digits, '_' or '-'. */
public final class IdValidator {
   public static final IdValidator INSTANCE = new IdValidator();
   private final Regex pattern = new Regex("[a-zA-Z0-9_-]{1,128}");

   public boolean isValid(String id) {
      // matches requires the whole string to fit the pattern: "abc-1" passes, while "a.b" and the
      // empty string fail.
      return this.pattern.matches(id);
   }
}
