/*
 * A checked exception that carries only a message about the refusal.
 */
package unnamed;

/** Why the platform refused to create an audio track. */
public final class AudioSinkError extends Exception {
    public AudioSinkError(String message) {
        super(message);
    }
}
