/*
 * Mutable fields that collect focus request settings before they become final.
 */
package unnamed;

/** The settings of a FocusRequest while it is put together. */
public final class FocusRequestBuilder {
    public int focusGain;
    public AudioAttrs audioAttributes;
    public boolean pauseWhenDucked;
}
