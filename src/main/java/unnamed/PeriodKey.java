/*
 * Identifies a period together with its window sequence number, and compares both fields.
 */
package unnamed;

import java.util.Objects;

/** A period of a timeline, in the window instance given by its sequence number. */
public final class PeriodKey {
   public final Object periodUid;
   public final long windowSequenceNumber;

   public PeriodKey(Object periodUid, long windowSequenceNumber) {
      this.periodUid = periodUid;
      this.windowSequenceNumber = windowSequenceNumber;
   }

   @Override
   public boolean equals(Object other) {
      // Keys with the same period uid but different sequence numbers differ, e.g. (p, 1) and (p,
      // 2); hashCode uses the same two fields, as hash lookups need.
      return other instanceof PeriodKey && ((PeriodKey) other).periodUid.equals(this.periodUid)
            && ((PeriodKey) other).windowSequenceNumber == this.windowSequenceNumber;
   }

   @Override
   public int hashCode() {
      return Objects.hash(this.periodUid, this.windowSequenceNumber);
   }
}
