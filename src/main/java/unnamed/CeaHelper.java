/*
 * Static helpers that scan an SEI payload and copy each ATSC closed-caption block to every caption
 * track as a key-frame sample at the given time.
 */
package unnamed;

/**
 * Pulls CEA-608/708 caption data out of H.264/H.265 SEI messages (ATSC A/53 user data) and writes
 * it to caption tracks.
 */
public abstract class CeaHelper {
   /** SEI payload type of user_data_registered_itu_t_t35. */
   public static final int PAYLOAD_TYPE_T35 = 4;
   public static final int COUNTRY_CODE_USA = 0xB5;
   public static final int PROVIDER_CODE_ATSC = 0x31;
   /** "GA94". */
   public static final int USER_ID_GA94 = 0x47413934;
   public static final int USER_DATA_TYPE_CC = 3;

   /**
    * Reads the SEI messages from the position to the limit. Each message's type and size are sums
    * of bytes, where every 0xFF byte adds 255 and continues. The cc_data of GA94 user data goes to
    * consumeCcData and other messages are skipped. A size that runs past the limit ends the reading.
    */
   public static void consume(long timeUs, ParsedBytes sei, SampleTrack[] outputs) {
      // A last single byte is the rbsp trailing bits.
      while (sei.bytesLeft() > 1) {
         // For example, the bytes FF FF 10 give 255 + 255 + 16 = 526.
         int payloadType = readFfCodedValue(sei);
         int payloadSize = readFfCodedValue(sei);
         // A value cut off by the end of input also stops the reading.
         if (payloadType == -1 || payloadSize == -1 || payloadSize > sei.bytesLeft()) {
            return;
         }
         // next is taken before any field is read, so the whole message is skipped however much of
         // it was parsed.
         int next = sei.position + payloadSize;
         // 8 is the fixed part read next: 1 + 2 + 4 + 1 bytes.
         if (payloadType == PAYLOAD_TYPE_T35 && payloadSize >= 8) {
            int countryCode = sei.readUnsignedByte();
            int providerCode = sei.readUnsignedShort();
            int userId = sei.readInt();
            int userDataType = sei.readUnsignedByte();
            if (countryCode == COUNTRY_CODE_USA && providerCode == PROVIDER_CODE_ATSC
                  && userId == USER_ID_GA94 && userDataType == USER_DATA_TYPE_CC) {
               consumeCcData(timeUs, sei, outputs);
            }
         }
         sei.setPosition(next);
      }
   }

   /**
    * Reads a cc_data structure: a flags byte (0x40 process_cc_data_flag, low 5 bits cc_count), an
    * em_data byte, then cc_count 3-byte entries. The entries become one key-frame sample at timeUs
    * on every output. Without process_cc_data_flag nothing is written.
    */
   public static void consumeCcData(long timeUs, ParsedBytes ccData, SampleTrack[] outputs) {
      int flags = ccData.readUnsignedByte();
      // For example, flags 0x43 have the process bit set and cc_count 3, so 9 bytes are written.
      if ((flags & 0x40) == 0) {
         return;
      }
      ccData.skipBytes(1);
      int size = (flags & 0x1F) * 3;
      int start = ccData.position;
      for (SampleTrack output : outputs) {
         // sampleData moves the position, so each output rewinds to the same start and gets the
         // same bytes.
         ccData.setPosition(start);
         output.sampleData(size, ccData);
         output.sampleMetadata(timeUs, 1, size, 0, null);
      }
   }

   /** -1 when the input ends first. */
   private static int readFfCodedValue(ParsedBytes data) {
      int value = 0;
      while (data.bytesLeft() > 0) {
         int b = data.readUnsignedByte();
         value += b;
         if (b != 255) {
            return value;
         }
      }
      return -1;
   }
}
