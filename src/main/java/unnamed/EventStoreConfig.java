/*
 * Holds the event store's settings, which here are only the age after which events are cleaned up.
 */
package unnamed;

/** Settings of an EventStore. */
public final class EventStoreConfig {
   /** Events older than this many milliseconds are deleted by the clean-up task. */
   public final long eventCleanUpAge;

   public EventStoreConfig(long eventCleanUpAge) {
      this.eventCleanUpAge = eventCleanUpAge;
   }
}
