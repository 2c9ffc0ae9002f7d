package unnamed;

/**
 * Media input read in order. Peeking looks ahead of the read position without consuming bytes.
 */
public interface InputReader {
   /** Reads up to length bytes; -1 at the end of the input. */
   int read(byte[] target, int offset, int length) throws InputReadException;

   /** Peeks exactly length bytes at the peek position and moves the peek position past them. */
   void peekFully(byte[] target, int offset, int length);
}
