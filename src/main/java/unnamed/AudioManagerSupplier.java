/*
 * get looks up the audio service from context on each call and returns it untyped, so the caller
 * casts it to AudioManager.
 */
package unnamed;

import android.content.Context;

/** Gets the system audio manager. kind 0 is the only kind. */
public final class AudioManagerSupplier implements ValueSupplier {
    public final Context context;
    public final int kind;

    public AudioManagerSupplier(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return this.context.getSystemService(Context.AUDIO_SERVICE);
    }
}
