/*
 * Turns AC-4 bytes fed in chunks to consume into samples on output. A state machine finds a sync
 * word, gathers HEADER_SIZE bytes into header, then copies the rest of the frame. parseHeader
 * sizes the frame and sets sampleRate and samplesX5, and these move timeUs on once the frame is
 * complete. createTracks must run before consume, because output is written from the first header
 * on. state, bytesRead and lastByteWasAC last between calls, so a sync word, header or frame may
 * be split over chunks.
 */
package unnamed;

/**
 * Splits an AC-4 stream into samples, one per sync frame. Frames may span chunk ends. Each frame's
 * sampling frequency and frame rate (from its table of contents) give the sample's duration.
 */
public final class Ac4Reader {
   public static final int STATE_FINDING_SYNC = 0;
   public static final int STATE_READING_HEADER = 1;
   public static final int STATE_READING_SAMPLE = 2;
   /** Bytes read before a frame is sized: sync header, up to 7 bytes, then the table of contents. */
   public static final int HEADER_SIZE = 16;
   /**
    * Samples per frame times 5, by frame_rate_index, for 48 kHz: 23.976, 24, 25, 29.97, 30, 47.95,
    * 48, 50, 59.94, 60, 100, 119.88 and 120 fps, then 2048 samples (also the only rate at 44.1 kHz).
    * Times 5 keeps the fractional NTSC rates exact.
    */
   public static final int[] SAMPLES_X5 = {10010, 10000, 9600, 8008, 8000, 5005, 5000, 4800, 4004, 4000, 2400, 2002, 2000, 10240};

   public final int roleFlags;
   /** 1 is audio. */
   public final int trackType;
   public final String language;
   public final String mimeType;
   /**
    * skipToSync sets bytes 0 and 1 and the stream supplies the rest; parseHeader then reads the
    * bits in place.
    */
   public final ParsedBytes header = new ParsedBytes(HEADER_SIZE);
   public SampleTrack output;
   public TrackFormat format;
   public int state;
   /**
    * Counts the bytes of the current frame taken so far, sync word included. It is checked against
    * HEADER_SIZE first, then against sampleSize.
    */
   public int bytesRead;
   public boolean lastByteWasAC;
   public int sampleSize;
   public int sampleRate;
   public int samplesX5;
   /** Start time of the next sample. The caller sets it when a stream starts. */
   public long timeUs;
   /** Part of a microsecond, in units of 1 / (5 * sampleRate), carried to the next sample. */
   public long timeRemainder;
   private int bitPosition;

   public Ac4Reader(int roleFlags, int trackType, String language, String mimeType) {
      this.roleFlags = roleFlags;
      this.trackType = trackType;
      this.language = language;
      this.mimeType = mimeType;
   }

   public void createTracks(ExtractorSink sink, TrackIdSource trackIds) {
      this.output = sink.track(trackIds.generateId(), this.trackType);
   }

   /** Forgets any frame in progress; the next sync word starts a new one. */
   public void seek() {
      this.state = STATE_FINDING_SYNC;
      this.bytesRead = 0;
      this.lastByteWasAC = false;
      this.timeRemainder = 0;
   }

   public void consume(ParsedBytes data) {
      while (data.bytesLeft() > 0) {
         switch (this.state) {
            case STATE_FINDING_SYNC:
               if (this.skipToSync(data)) {
                  this.state = STATE_READING_HEADER;
                  // The two sync word bytes are already in header.data, so filling the header goes
                  // on from offset 2.
                  this.bytesRead = 2;
               }
               break;
            case STATE_READING_HEADER: {
               int count = Math.min(data.bytesLeft(), HEADER_SIZE - this.bytesRead);
               data.readBytes(this.header.data, this.bytesRead, count);
               this.bytesRead += count;
               if (this.bytesRead == HEADER_SIZE) {
                  this.parseHeader();
                  // parseHeader moved the position. Rewinding sends all 16 header bytes out as the
                  // start of the sample, ahead of the rest of the frame.
                  this.header.setPosition(0);
                  this.output.sampleData(HEADER_SIZE, this.header);
                  this.state = STATE_READING_SAMPLE;
               }
               break;
            }
            default: {
               // bytesRead starts here at HEADER_SIZE, so the rest of the frame is sampleSize - 16
               // bytes, taken over as many calls as the chunks need.
               int count = Math.min(data.bytesLeft(), this.sampleSize - this.bytesRead);
               this.output.sampleData(count, data);
               this.bytesRead += count;
               if (this.bytesRead == this.sampleSize) {
                  this.output.sampleMetadata(this.timeUs, 1, this.sampleSize, 0, null);
                  // A 29.97 fps frame at 48 kHz (samplesX5 8008) gives 8008000000 units over
                  // 240000 per µs. That is 33366 µs with 160000 left over, and the leftover is
                  // added to the next frame, so the timing error stays under 1 µs.
                  long units = this.samplesX5 * 1000000L + this.timeRemainder;
                  long unitsPerUs = 5L * this.sampleRate;
                  this.timeUs += units / unitsPerUs;
                  this.timeRemainder = units % unitsPerUs;
                  this.state = STATE_FINDING_SYNC;
               }
               break;
            }
         }
      }
   }

   /** Finds 0xAC40 or 0xAC41, also split over two chunks, and puts it at the header's start. */
   private boolean skipToSync(ParsedBytes data) {
      while (data.bytesLeft() > 0) {
         int value = data.readUnsignedByte();
         // lastByteWasAC survives between calls, so an 0xAC at the end of one chunk pairs with a
         // 0x40 or 0x41 at the start of the next.
         if (this.lastByteWasAC && (value == 0x40 || value == 0x41)) {
            this.lastByteWasAC = false;
            this.header.data[0] = (byte) 0xAC;
            this.header.data[1] = (byte) value;
            return true;
         }
         this.lastByteWasAC = value == 0xAC;
      }
      return false;
   }

   /** Sizes the frame as sniff does and reads fs_index and frame_rate_index from ac4_toc. */
   private void parseHeader() {
      ParsedBytes header = this.header;
      header.setPosition(0);
      int syncWord = header.readUnsignedShort();
      int payloadSize = header.readUnsignedShort();
      int headerSize = 4;
      if (payloadSize == 65535) {
         payloadSize = header.readUnsignedInt24();
         headerSize = 7;
      }
      // A 0xAC40 frame with frame_size 1000 is 1000 + 4 = 1004 bytes. A size of 65535 means the
      // real size is in the next 3 bytes and the sync header is 7 bytes. A 0xAC41 frame has 2 more
      // bytes after the payload.
      this.sampleSize = payloadSize + headerSize + (syncWord == 0xAC41 ? 2 : 0);

      // The table of contents starts right after the sync header, so bit reading begins at byte 4
      // or byte 7.
      this.bitPosition = headerSize * 8;
      int bitstreamVersion = this.readBits(2);
      if (bitstreamVersion == 3) {
         this.readVariableBits(2);
      }
      this.readBits(10); // sequence_counter
      if (this.readBits(1) == 1 && this.readBits(3) > 0) { // b_wait_frames, wait_frames
         this.readBits(2); // reserved
      }
      int sampleRate = this.readBits(1) == 1 ? 48000 : 44100;
      int frameRateIndex = this.readBits(4);
      if (sampleRate == 44100) {
         this.samplesX5 = SAMPLES_X5[13];
      } else {
         // An index past the table gives 0, and then timeUs does not move for that frame.
         this.samplesX5 = frameRateIndex < SAMPLES_X5.length ? SAMPLES_X5[frameRateIndex] : 0;
      }

      // A new format is sent only for the first frame or when the sampling frequency changes.
      if (this.format == null || this.sampleRate != sampleRate) {
         this.sampleRate = sampleRate;
         this.format = new TrackFormat(this.mimeType, this.language, this.roleFlags, sampleRate, Long.MAX_VALUE);
         this.output.format(this.format);
      }
   }

   private int readBits(int count) {
      int value = 0;
      for (int i = 0; i < count; i++) {
         // Bits are read most significant first: bitPosition 10 reads byte 1 shifted right by 5.
         int bit = this.header.data[this.bitPosition >> 3] >> (7 - (this.bitPosition & 7)) & 1;
         value = value << 1 | bit;
         this.bitPosition++;
      }
      return value;
   }

   /** The spec's variable_bits(n): groups of n bits while a read-more bit follows. */
   private int readVariableBits(int bits) {
      int value = 0;
      while (true) {
         value += this.readBits(bits);
         if (this.readBits(1) == 0) {
            return value;
         }
         // With bits 2, a first group of 3 and a set read-more bit give (3 + 1) << 2 = 16. A next
         // group of 1 and a clear bit then return 17.
         value = (value + 1) << bits;
      }
   }
}
