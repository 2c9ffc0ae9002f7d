package unnamed;

public abstract class TextUtils2 {
   public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
      return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
   }

   /** The decimal value, or null when the text is not a number that fits in a long. */
   public static Long toLongOrNull(String text) {
      try {
         return Long.parseLong(text);
      } catch (NumberFormatException e) {
         return null;
      }
   }

   /** Drops leading and trailing whitespace, space characters included. */
   public static CharSequence trim(String text) {
      int start = 0;
      int end = text.length();
      while (start < end && isBlank(text.charAt(start))) {
         ++start;
      }

      while (end > start && isBlank(text.charAt(end - 1))) {
         --end;
      }

      return text.substring(start, end);
   }

   private static boolean isBlank(char c) {
      return Character.isWhitespace(c) || Character.isSpaceChar(c);
   }
}
