/*
 * Maps drop reasons to the integer codes stored in the database, and codes back to reasons.
 */
package unnamed;

/** Why events were dropped, stored as its number in log_event_dropped.reason. */
public enum DropReason {
   REASON_UNKNOWN(0),
   MESSAGE_TOO_OLD(1);

   public final int number;

   DropReason(int number) {
      this.number = number;
   }

   /** The reason stored as number; numbers this enum doesn't know read as REASON_UNKNOWN. */
   public static DropReason fromValue(int number) {
      // A linear scan over the constants: for example, 1 gives MESSAGE_TOO_OLD and 7 falls through
      // to REASON_UNKNOWN.
      for (DropReason reason : values()) {
         if (reason.number == number) {
            return reason;
         }
      }
      return REASON_UNKNOWN;
   }
}
