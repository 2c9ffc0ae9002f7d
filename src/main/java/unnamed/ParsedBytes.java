/*
 * Parses fields out of a byte buffer. Every read takes bytes at position and advances it, and
 * multi-byte values are built big-endian from single-byte reads.
 */
package unnamed;

/**
 * A byte array read big-endian from a position up to a limit. Reads move the position; the limit
 * marks the end of the valid bytes.
 */
public final class ParsedBytes {
   public byte[] data;
   public int position;
   public int limit;

   /** Makes a zeroed array of the given size, all of it valid. */
   public ParsedBytes(int limit) {
      this.data = new byte[limit];
      this.limit = limit;
   }

   /** Reads data from the start, with the first limit bytes valid. */
   public void reset(int limit, byte[] data) {
      this.data = data;
      this.limit = limit;
      this.position = 0;
   }

   public int bytesLeft() {
      return this.limit - this.position;
   }

   public void setPosition(int position) {
      this.position = position;
   }

   public void setLimit(int limit) {
      this.limit = limit;
   }

   public void skipBytes(int count) {
      this.position += count;
   }

   public void readBytes(byte[] target, int offset, int length) {
      System.arraycopy(this.data, this.position, target, offset, length);
      this.position += length;
   }

   /**
    * Masking with 255 turns a signed byte such as -1 into 255. Reads don't check limit; only the
    * array's end throws.
    */
   public int readUnsignedByte() {
      return this.data[this.position++] & 255;
   }

   public int readUnsignedShort() {
      return this.readUnsignedByte() << 8 | this.readUnsignedByte();
   }

   public int readUnsignedInt24() {
      return this.readUnsignedShort() << 8 | this.readUnsignedByte();
   }

   public int readInt() {
      // Bytes FF FF FF FF give -1 here; readUnsignedInt masks the same bits to 4294967295.
      return this.readUnsignedShort() << 16 | this.readUnsignedShort();
   }

   public long readUnsignedInt() {
      return this.readInt() & 0xFFFFFFFFL;
   }

   /** Reads four bytes of 7 bits each, as ID3 sizes are stored. */
   public int readSynchsafeInt() {
      // Each byte counts for 7 bits; for example, 00 00 02 01 gives 2 << 7 | 1 = 257.
      return this.readUnsignedByte() << 21 | this.readUnsignedByte() << 14 | this.readUnsignedByte() << 7
            | this.readUnsignedByte();
   }
}
