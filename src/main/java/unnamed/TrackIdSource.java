/*
 * Counter for track ids; each call returns the current id and moves it on by increment.
 */
package unnamed;

/** Hands out track ids, from firstId in steps of increment. */
public final class TrackIdSource {
   public int nextId;
   public final int increment;

   public TrackIdSource(int firstId, int increment) {
      this.nextId = firstId;
      this.increment = increment;
   }

   public int generateId() {
      int id = this.nextId;
      // With firstId 1 and increment 2 the ids are 1, 3, 5.
      this.nextId += this.increment;
      return id;
   }
}
