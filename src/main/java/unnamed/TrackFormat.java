/*
 * Immutable description of a track's format: sample MIME type, language, role flags, audio sample
 * rate and the offset applied to subsample times.
 */
package unnamed;

/**
 * A track's format. subsampleOffsetUs is Long.MAX_VALUE when sample times need no offset.
 */
public final class TrackFormat {
   public final String sampleMimeType;
   public final String language;
   public final int roleFlags;
   /** Hz, or -1 when not audio or not known. */
   public final int sampleRate;
   public final long subsampleOffsetUs;

   public TrackFormat(String sampleMimeType, String language, int roleFlags, int sampleRate, long subsampleOffsetUs) {
      this.sampleMimeType = sampleMimeType;
      this.language = language;
      this.roleFlags = roleFlags;
      this.sampleRate = sampleRate;
      this.subsampleOffsetUs = subsampleOffsetUs;
   }
}
