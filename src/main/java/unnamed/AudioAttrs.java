/*
 * Holds a content type and a usage and turns them into platform AudioAttributes. DEFAULT is
 * unknown content played as media.
 */
package unnamed;

import android.media.AudioAttributes;

/**
 * What audio is played: contentType (0 unknown, 1 speech, 2 music, 3 movie, 4 sonification) and
 * usage (1 media), as android.media.AudioAttributes counts them.
 */
public final class AudioAttrs {
    public static final AudioAttrs DEFAULT = new AudioAttrs(0, 1);

    public final int contentType;
    public final int usage;

    public AudioAttrs(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    /**
     * Builds a new platform object from both fields on each call.
     */
    public AudioAttributes toPlatform() {
        return new AudioAttributes.Builder().setContentType(this.contentType).setUsage(this.usage).build();
    }
}
