/*
 * Translates platform focus-change codes into the controller's numeric states. For the duck case
 * it reads pauseWhenDucked from the controller's current request.
 */
package unnamed;

import android.media.AudioManager;

/**
 * Moves the controller's focus state as the system reports changes: gain gives 2, transient loss 3,
 * a loss that may duck 4 (3 when the request pauses when ducked), and a full loss abandons focus
 * and gives 1.
 */
public final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusController controller;

    public FocusChangeListener(AudioFocusController controller) {
        this.controller = controller;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        AudioFocusController controller = this.controller;
        // Any other code falls to the default case and leaves the state unchanged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                controller.setState(2);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                controller.setState(3);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                controller.setState(controller.focusRequest.pauseWhenDucked ? 3 : 4);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A full loss does not come back on its own, so the request is given up instead of
                // being waited on.
                controller.abandonFocus();
                controller.setState(1);
                break;
            default:
                break;
        }
    }
}
