/*
 * Holds one event store for a database task, fixed at construction.
 */
package unnamed;

/** Points a database task at its event store. */
public final class StoreRef {
   public final EventStore store;

   public StoreRef(EventStore store) {
      this.store = store;
   }
}
