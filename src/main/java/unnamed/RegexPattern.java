package unnamed;

import java.util.regex.Pattern;

public final class RegexPattern {
   public final Pattern pattern;

   public RegexPattern(String pattern) {
      this.pattern = Pattern.compile(pattern);
   }

   /** True when the whole input matches. */
   public boolean matches(CharSequence input) {
      return this.pattern.matcher(input).matches();
   }
}
