/*
 * Serializes a cue list and its duration into one byte array, writing through a DataOutputStream
 * that sits over an in-memory buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Turns cues into sample bytes: the cue count, each text as modified UTF-8 with a 2-byte length,
 * then the duration as 8 bytes, all big-endian. Equal cues give equal bytes.
 */
public abstract class CueEncoder {
   public static byte[] encode(long durationUs, CueList cues) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      try {
         // Example: one cue of two ASCII characters with duration 1000 gives 16 bytes: the count 1
         // in four bytes, then the length 2 and two text bytes, then 1000 in eight bytes.
         out.writeInt(cues.texts.length);
         for (String text : cues.texts) {
            out.writeUTF(text);
         }
         out.writeLong(durationUs);
      } catch (IOException e) {
         // A ByteArrayOutputStream does not fail.
         throw new IllegalStateException(e);
      }
      return bytes.toByteArray();
   }
}
