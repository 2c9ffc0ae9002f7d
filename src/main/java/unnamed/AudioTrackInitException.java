/*
 * A checked exception for a failed AudioTrack setup. Its message lists the sample rate, channel
 * mask, encoding, buffer size and format, and recoverable is kept for callers to test.
 */
package unnamed;

public final class AudioTrackInitException
extends Exception {
    public final boolean recoverable;

    public AudioTrackInitException(int sampleRate, int channelMask, int encoding, int bufferSize, AudioFormatInfo format, boolean recoverable, AudioSinkError cause) {
        super(new StringBuilder("AudioTrack init failed 0 Config(").append(sampleRate).append(", ").append(channelMask).append(", ").append(encoding).append(", ").append(bufferSize)
                .append(") ").append(format).append(recoverable ? " (recoverable)" : "").toString(), cause);
        this.recoverable = recoverable;
    }
}
