/*
 * Mutable holder of the flags, retained item and session that the update flow reads and writes;
 * only the clock is fixed.
 */
package unnamed;

/**
 * The activity's foreground state as the update flow sees it. An install session can be claimed
 * only while the state is active, not closed and holds no other session.
 */
public final class ResumeState {
   /** True while the activity is resumed. */
   public boolean active;
   /** A finished state never becomes active again. */
   public boolean finished;
   /** A closed state takes no new session. */
   public boolean closed;
   /** The item kept while in the foreground; dropped when the activity pauses. */
   public RetainedItem pending;
   /** The session that currently holds the state, or null. */
   public SessionMarker session;
   /** The current time in milliseconds since the epoch, the unit of an install's expiry. */
   public final ValueSource clock;

   /**
    * The flags start false and pending and session start null, so a new state is inactive and
    * unclaimed until something sets them.
    */
   public ResumeState(ValueSource clock) {
      this.clock = clock;
   }
}
