/*
 * Mutable counters and the last info snapshot, changed in place from events.
 */
package unnamed;

/** Playback statistics kept from listener events. */
public final class StatsState {
   public InfoSnapshot lastInfo;
   public int skippedTotal;
   public int droppedTotal;
   /** The data type of the last load. */
   public int dataType;
}
