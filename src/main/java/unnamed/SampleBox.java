/*
 * Pairs a size with a position, and can read both from an 8-byte header: a signed 32-bit size
 * followed by an unsigned 32-bit value.
 */
package unnamed;

public final class SampleBox {
   public final long position;
   public final int size;

   public SampleBox(int size, long position) {
      // Rejects negative positions with the argument check.
      Checks.checkArgument(position >= 0L);
      this.size = size;
      this.position = position;
   }

   public static SampleBox parseHeader(InputReader input, ParsedBytes scratch) {
      // Peeks the header, so the reader's read position does not advance.
      input.peekFully(scratch.data, 0, 8);
      scratch.setPosition(0);
      int size = scratch.readInt();
      long position = scratch.readUnsignedInt();
      // The unchecked constructor is enough here, since an unsigned 32-bit value read into a long
      // is never negative.
      return new SampleBox(size, position, false);
   }

   public boolean isEmptyOrSingle() {
      // True only for sizes 0 and 1.
      return this.size == 1 || this.size == 0;
   }

   // Skips the argument check
   public SampleBox(int size, long position, boolean unchecked) {
      this.size = size;
      this.position = position;
   }
}
