/*
 * Immutable sample MIME type, channel count and sample rate, which toString prints.
 */
package unnamed;

/** The format of audio given to an audio track. */
public final class AudioFormatInfo {
    public final String sampleMimeType;
    public final int channelCount;
    public final int sampleRate;

    public AudioFormatInfo(String sampleMimeType, int channelCount, int sampleRate) {
        this.sampleMimeType = sampleMimeType;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }

    @Override
    public String toString() {
        // For example, "Format(audio/raw, 2 channels, 48000 Hz)".
        return "Format(" + this.sampleMimeType + ", " + this.channelCount + " channels, " + this.sampleRate + " Hz)";
    }
}
