/*
 * Exposes the handler used to post work to the player's playback thread.
 */
package unnamed;

import android.os.Handler;

/** The player, as the audio focus controller sees it: the handler of its playback thread. */
public final class PlayerCore {
    public final Handler playbackHandler;

    public PlayerCore(Handler playbackHandler) {
        this.playbackHandler = playbackHandler;
    }
}
