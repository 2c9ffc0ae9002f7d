/*
 * Tracks audio focus for a player and turns focus changes into a volume factor. requestFocus is
 * the entry point: from the playback state, the focusGain field and playWhenReady it asks the
 * AudioManager for focus, reports a result without asking, or abandons focus and resets to state
 * 0. setState stores focusState and, when the derived duckVolume changes, sends message 34 to the
 * listener's playback handler. The FocusRequest is built on first need and kept, so requesting and
 * abandoning use the same request.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

public final class AudioFocusController {
    /**
     * Derived from focusState: 0.2 in state 4, otherwise 1.0. It starts at 1.0, so leaving state 0
     * for any state but 4 sends nothing.
     */
    public float duckVolume = 1.0f;
    /**
     * Must be 1 for requestFocus to ask for focus. Any other value makes it abandon focus and
     * return 1.
     */
    public int focusGain;
    public FocusRequest focusRequest;
    public final Handler handler;
    /**
     * May be null, in which case a volume change is only stored.
     */
    public PlayerCore listener;
    public final ValueSupplier audioManagerRef;
    /**
     * Must be set before the first request that builds the FocusRequest, because it is
     * dereferenced there. A contentType of 1 turns on pauseWhenDucked.
     */
    public AudioAttrs audioAttributes;
    /**
     * This class itself sets only 0, 1 and 2. requestFocus also reads 3, and setState maps 4 to
     * the lower volume.
     */
    public int focusState;

    public AudioFocusController(Context context, Looper looper, PlayerCore listener) {
        AudioManagerSupplier supplier = new AudioManagerSupplier(context, 0);
        // The wrapper class is chosen by whether the supplier implements Serializable. The
        // AudioManager is read through it in requestFocus and abandonFocus.
        this.audioManagerRef = (Object) supplier instanceof Serializable ? new MemoizingSupplier(supplier) : new NonSerializableMemoizingSupplier(supplier);
        this.listener = listener;
        this.handler = new Handler(looper);
        this.focusState = 0;
    }

    public final void setState(int state) {
        if (this.focusState == state) return;
        this.focusState = state;
        // Example: going from 2 to 4 changes the volume from 1.0 to 0.2 and sends the message.
        // Going from 4 to 1 sends it again with 1.0. Going from 1 to 2 keeps 1.0 and sends
        // nothing.
        float volume = state == 4 ? 0.2f : 1.0f;
        if (this.duckVolume == volume) return;
        this.duckVolume = volume;
        PlayerCore listener = this.listener;
        if (listener == null) return;
        // The new volume is not passed with the message; it stays in duckVolume.
        listener.playbackHandler.sendEmptyMessage(34);
    }

    public final void abandonFocus() {
        int state = this.focusState;
        // Focus is released only from states other than 0 and 1, and only after a request has been
        // built. focusState is not changed here, so the caller sets it afterwards.
        if (state == 1 || state == 0 || this.focusRequest == null) return;
        AudioManager audioManager = (AudioManager)this.audioManagerRef.get();
        AudioFocusRequest audioFocusRequest = this.focusRequest.audioFocusRequest;
        audioFocusRequest.getClass();
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    /**
     * Example: with playbackState 1 or focusGain 0, focus is abandoned, the state becomes 0 and 1
     * is returned. With playWhenReady in state 2, 1 is returned with no system call. Without
     * playWhenReady, state 1 gives -1 and state 3 gives 0.
     */
    public final int requestFocus(int playbackState, boolean playWhenReady) {
        if (playbackState != 1) {
            int focusGain = this.focusGain;
            if (focusGain == 1) {
                int state = this.focusState;
                if (playWhenReady) {
                    if (state != 2) {
                        FocusRequest request = this.focusRequest;
                        if (request == null) {
                            FocusRequestBuilder builder;
                            if (request == null) {
                                builder = new FocusRequestBuilder();
                                builder.audioAttributes = AudioAttrs.DEFAULT;
                                builder.focusGain = focusGain;
                            } else {
                                builder = new FocusRequestBuilder();
                                builder.focusGain = request.focusGain;
                                builder.audioAttributes = request.audioAttributes;
                                builder.pauseWhenDucked = request.pauseWhenDucked;
                            }
                            AudioAttrs attributes = this.audioAttributes;
                            boolean pauseWhenDucked = attributes != null && attributes.contentType == 1;
                            attributes.getClass();
                            builder.audioAttributes = attributes;
                            builder.pauseWhenDucked = pauseWhenDucked;
                            FocusChangeListener changeListener = new FocusChangeListener(this);
                            this.focusRequest = new FocusRequest(builder.focusGain, changeListener, this.handler, builder.audioAttributes, builder.pauseWhenDucked);
                        }
                        AudioManager audioManager = (AudioManager)this.audioManagerRef.get();
                        AudioFocusRequest audioFocusRequest = this.focusRequest.audioFocusRequest;
                        audioFocusRequest.getClass();
                        // A grant sets state 2 and returns 1; anything else sets state 1 and
                        // returns -1.
                        if (audioManager.requestAudioFocus(audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            this.setState(2);
                            return 1;
                        }
                        this.setState(1);
                        return -1;
                    }
                } else {
                    if (state == 1) return -1;
                    if (state == 3) return 0;
                }
                return 1;
            }
        }
        // Reached when playbackState is 1 or focusGain is anything other than 1.
        this.abandonFocus();
        this.setState(0);
        return 1;
    }
}
