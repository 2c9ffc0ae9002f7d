/*
 * Reads a raw AC-4 audio stream in 16 KB chunks and passes each chunk to an Ac4Reader that
 * produces one track with no seek support. Timestamps restart at 0 after init and after every
 * seek. sniff first skips any leading ID3 tags. It then accepts the input only when four
 * consecutive frames with AC-4 sync words are found, searching at most 8192 bytes past the tags.
 */
package unnamed;

public final class AudioAc4Extractor implements MediaExtractor {
   /**
    * Reused on every read; its position and limit are reset to cover only the bytes just read.
    */
   public final ParsedBytes buffer = new ParsedBytes(16384);
   public final Ac4Reader reader = new Ac4Reader(0, 1, null, "audio/ac4");
   /**
    * False until the first read after construction or a seek; that read resets the reader's time
    * to 0.
    */
   public boolean seenHeader;

   static {
      Object factory = Ac4ExtractorFactory.INSTANCE;
   }

   @Override
   public final void init(ExtractorSink output) {
      TrackIdSource trackIds = new TrackIdSource(0, 1);
      this.reader.createTracks(output, trackIds);
      // The single track is declared before endTracks signals that no more tracks will follow.
      output.endTracks();
      output.setSeekMap(new UnseekableSeekMap(-9223372036854775807L));
   }

   @Override
   public final int read(InputReader input, SeekPosition seekPosition)
           throws InputReadException, AudioDataException, StreamParseException, SampleQueueException,
           TrackOutputException, DecodingException {
      // Returns -1 at end of input and 0 after each chunk, telling the caller to keep calling
      // read.
      int bytesRead = input.read(this.buffer.data, 0, 16384);
      if (bytesRead == -1) {
         return -1;
      } else {
         this.buffer.setPosition(0);
         this.buffer.setLimit(bytesRead);
         if (!this.seenHeader) {
            this.reader.timeUs = 0L;
            this.seenHeader = true;
         }

         this.reader.consume(this.buffer);
         return 0;
      }
   }

   @Override
   public final void release() {
   }

   @Override
   public final void seek(long position, long timeUs) {
      this.seenHeader = false;
      this.reader.seek();
   }

   @Override
   public final boolean sniff(InputReader input) {
      // Ten bytes fit a full ID3 header; the same buffer later holds each 7-byte frame header.
      ParsedBytes scratch = new ParsedBytes(10);
      int startPosition = 0;

      while (true) {
         BufferedInputReader peekInput = (BufferedInputReader) input;
         peekInput.peekBytes(scratch.data, 0, 10, false);
         scratch.setPosition(0);
         // 4801587 is the "ID3" tag marker
         if (scratch.readUnsignedInt24() != 4801587) {
            peekInput.peekOffset = 0;
            // Peeking restarts from the first byte after all skipped tags.
            peekInput.advancePeek(startPosition, false);
            int validFrames = 0;
            int headerPosition = startPosition;

            while (true) {
               int headerSize = 7;
               peekInput.peekBytes(scratch.data, 0, 7, false);
               scratch.setPosition(0);
               int syncWord = scratch.readUnsignedShort();
               // 44096 and 44097 are the AC-4 sync words
               if (syncWord != 44096 && syncWord != 44097) {
                  peekInput.peekOffset = 0;
                  headerPosition++;
                  // On a mismatch the scan moves one byte forward and the frame count restarts;
                  // after 8192 bytes without success sniff returns false.
                  if (headerPosition - startPosition < 8192) {
                     peekInput.advancePeek(headerPosition, false);
                     validFrames = 0;
                     continue;
                  }
               } else {
                  if (++validFrames >= 4) {
                     return true;
                  }

                  byte[] header = scratch.data;
                  int frameSize;
                  if (header.length < 7) {
                     frameSize = -1;
                  } else {
                     // The 16-bit size at bytes 2-3 uses a 4-byte header. The value 65535 switches
                     // to a 24-bit size at bytes 4-6 with a 7-byte header, and sync word 44097
                     // adds two bytes. Example: size 256 with 44096 gives 256 + 4 = 260.
                     int payloadSize = (header[2] & 255) << 8 | header[3] & 255;
                     if (payloadSize == 65535) {
                        payloadSize = (header[4] & 255) << 16 | (header[5] & 255) << 8 | header[6] & 255;
                     } else {
                        headerSize = 4;
                     }

                     if (syncWord == 44097) {
                        headerSize += 2;
                     }

                     frameSize = payloadSize + headerSize;
                  }

                  if (frameSize != -1) {
                     // Seven header bytes were already peeked, so only the rest is skipped to land
                     // on the next header. Example: 260 - 7 = 253.
                     frameSize -= 7;
                     peekInput.advancePeek(frameSize, false);
                     continue;
                  }
               }

               return false;
            }
         }

         // After the 3-byte marker, three more bytes are skipped so the synchsafe size at bytes
         // 6-9 can be read.
         scratch.skipBytes(3);
         int tagSize = scratch.readSynchsafeInt();
         // Tag size excludes the 10-byte header. Example: a tag of size 1000 moves the start to
         // 1010 before the next marker check.
         startPosition += tagSize + 10;
         peekInput.advancePeek(tagSize, false);
      }
   }
}
