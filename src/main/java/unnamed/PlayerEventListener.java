/*
 * Lists the player callbacks as empty default methods, so a listener overrides only the events it
 * needs and ignores the rest.
 */
package unnamed;

import java.util.List;

/** Hears the player's events. Each method does nothing unless overridden. */
public interface PlayerEventListener {
   default void onStateUpdate(StateUpdate update) {
   }

   default void onAttributesChanged(PlayerAttributes attributes) {
   }

   default void onCues(TimedCues cues) {
   }

   default void onPayload(Object payload) {
   }

   default void onMetadata(MetadataInfo metadata) {
   }

   default void onItems(List items) {
   }
}
