/*
 * Runs one of two maintenance jobs on the event store's database, chosen by kind, each inside its
 * own transaction. Kind 0 reads every row of log_event_dropped and, through the cursor callback
 * given map and summary, returns a DroppedEventsSummary. Any other kind deletes events older than
 * the configured clean-up age, after recording each transport's count of those events as dropped
 * with reason MESSAGE_TOO_OLD.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public final class EventStoreTask
implements DatabaseTask {
    public final int kind;
    public final EventStore store;

    public EventStoreTask(EventStore store, int kind) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public final Object runDatabaseTask() {
        EventStore store = this.store;
        switch (this.kind) {
            case 0: {
                // Before the cursor callback runs, summary starts with null second and fourth
                // fields, an empty list in third and an empty string in first.
                PluginHandler summary = new PluginHandler(10, false);
                summary.second = null;
                summary.third = new ArrayList<>();
                summary.fourth = null;
                summary.first = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                DroppedEventsSummary result;
                try {
                    result = (DroppedEventsSummary)EventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new CallbackAdapter(store, map, summary, 6));
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                return result;
            }
        }
        // Example: a clock reading of 100000 ms and an eventCleanUpAge of 30000 give a cutoff of
        // 70000, so events stamped before 70000 ms are counted and deleted.
        long cutoff = store.clock.getTime() - store.config.eventCleanUpAge;
        SQLiteDatabase database = store.getDatabase();
        database.beginTransaction();
        int deleted;
        try {
            String[] selectionArgs = {String.valueOf(cutoff)};
            Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", selectionArgs);
            try {
                while (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    String transportName = cursor.getString(1);
                    store.recordLogEventDropped(count, DropReason.MESSAGE_TOO_OLD, transportName);
                }
            }
            finally {
                cursor.close();
            }
            // Counting and deleting use the same argument inside one transaction, so the recorded
            // counts cover the rows removed. The number of deleted rows is returned.
            deleted = database.delete("events", "timestamp_ms < ?", selectionArgs);
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
        return deleted;
    }
}
