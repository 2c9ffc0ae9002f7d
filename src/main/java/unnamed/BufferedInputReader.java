/*
 * Implements InputReader over a stream with a look-ahead buffer that can grow. advancePeek fills
 * peekBuffer from the stream and peekBytes copies from it. read empties the buffer from the front
 * before it reads the stream again.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * Reads an input stream, keeping the bytes peeked ahead of the read position in a buffer so that
 * reads return them first. peekOffset is the peek position counted from the read position; setting
 * it to 0 peeks again from the read position. Peeks past the end fail with an UncheckedIOException
 * holding an EOFException.
 */
public final class BufferedInputReader implements InputReader {
   public final InputStream stream;
   /** Bytes read from the stream but not yet returned by read. */
   public byte[] peekBuffer = new byte[4096];
   public int peekLength;
   public int peekOffset;

   public BufferedInputReader(InputStream stream) {
      this.stream = stream;
   }

   @Override
   public int read(byte[] target, int offset, int length) throws InputReadException {
      if (this.peekLength > 0) {
         // While any peeked bytes remain, only they are returned, even if length asks for more. A
         // call may therefore return fewer bytes than requested.
         int count = Math.min(length, this.peekLength);
         System.arraycopy(this.peekBuffer, 0, target, offset, count);
         // Shifting the rest to the front keeps peekBuffer[0] at the read position.
         System.arraycopy(this.peekBuffer, count, this.peekBuffer, 0, this.peekLength - count);
         this.peekLength -= count;
         // With 10 bytes peeked and peekOffset 6, reading 4 leaves 6 peeked and peekOffset 2. The
         // peek position stays at the same place in the stream, but never before the read
         // position.
         this.peekOffset = Math.max(0, this.peekOffset - count);
         return count;
      }
      try {
         // At end of stream this returns -1, as InputStream does.
         return this.stream.read(target, offset, length);
      } catch (IOException e) {
         throw new InputReadException(e);
      }
   }

   @Override
   public void peekFully(byte[] target, int offset, int length) {
      this.peekBytes(target, offset, length, false);
   }

   /**
    * Peeks length bytes into target. Returns false, peeking nothing, when allowEndOfInput is set
    * and the input ends right at the peek position.
    */
   public boolean peekBytes(byte[] target, int offset, int length, boolean allowEndOfInput) {
      if (!this.advancePeek(length, allowEndOfInput)) {
         return false;
      }
      // After advancePeek, the requested bytes are the last length bytes before the new
      // peekOffset.
      System.arraycopy(this.peekBuffer, this.peekOffset - length, target, offset, length);
      return true;
   }

   /** Moves the peek position length bytes on, as peekBytes does, without copying. */
   public boolean advancePeek(int length, boolean allowEndOfInput) {
      int end = this.peekOffset + length;
      if (end > this.peekBuffer.length) {
         // The buffer grows to at least end, or to double its size when that is more, so many
         // small peeks cause few copies.
         this.peekBuffer = Arrays.copyOf(this.peekBuffer, Math.max(end, this.peekBuffer.length * 2));
      }
      while (this.peekLength < end) {
         int count;
         try {
            count = this.stream.read(this.peekBuffer, this.peekLength, end - this.peekLength);
         } catch (IOException e) {
            throw new UncheckedIOException(e);
         }
         if (count == -1) {
            // End of input is accepted only when no byte past the peek position has arrived. A
            // partly filled peek always throws an EOFException.
            if (allowEndOfInput && this.peekLength == this.peekOffset) {
               return false;
            }
            throw new UncheckedIOException(new EOFException());
         }
         this.peekLength += count;
      }
      this.peekOffset = end;
      return true;
   }
}
