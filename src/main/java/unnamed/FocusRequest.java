/*
 * Stores the settings of a focus request and builds the platform AudioFocusRequest from them once,
 * in the constructor. Every field is final, so the platform request and the stored settings stay
 * in step; FocusChangeListener reads pauseWhenDucked from here.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.os.Handler;

/**
 * An audio focus request and the platform request built from it; focus changes reach listener on
 * handler's thread.
 */
public final class FocusRequest {
    public final int focusGain;
    public final FocusChangeListener listener;
    public final Handler handler;
    public final AudioAttrs audioAttributes;
    public final boolean pauseWhenDucked;
    public final AudioFocusRequest audioFocusRequest;

    public FocusRequest(int focusGain, FocusChangeListener listener, Handler handler, AudioAttrs audioAttributes, boolean pauseWhenDucked) {
        this.focusGain = focusGain;
        this.listener = listener;
        this.handler = handler;
        this.audioAttributes = audioAttributes;
        this.pauseWhenDucked = pauseWhenDucked;
        // AudioFocusRequest.Builder exists from API 26 on; the attributes are converted through
        // toPlatform before they are set.
        this.audioFocusRequest = new AudioFocusRequest.Builder(focusGain)
                .setAudioAttributes(audioAttributes.toPlatform())
                .setWillPauseWhenDucked(pauseWhenDucked)
                .setOnAudioFocusChangeListener(listener, handler)
                .build();
    }
}
