/*
 * Maps an open cursor to a result; EventStore.tryWithCursor closes the cursor afterwards.
 */
package unnamed;

import android.database.Cursor;

/** Reads a cursor into a result, for EventStore.tryWithCursor. */
public interface CursorFunction {
   Object apply(Cursor cursor);
}
