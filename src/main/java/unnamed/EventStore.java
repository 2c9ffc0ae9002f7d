/*
 * Creates and opens the event database and updates its dropped-event counters. The platform runs
 * onCreate to build the schema the first time getDatabase opens a database that doesn't exist yet.
 * Because the version is 1 and onUpgrade is empty, no migration ever runs. recordLogEventDropped
 * adds to a counter keyed by log source and reason, and it creates the row when it is missing, all
 * inside one transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * The SQLite event store: stored events, their transport contexts, the dropped-event counts per
 * log source and reason, and the time of the last metrics upload. The schema ships with it.
 */
public final class EventStore extends SQLiteOpenHelper {
   public final WallClock clock;
   public final EventStoreConfig config;

   public EventStore(Context context, String name, WallClock clock, EventStoreConfig config) {
      // The null factory selects the default cursor factory; 1 is the schema version that is
      // compared with the version on disk.
      super(context, name, null, 1);
      this.clock = clock;
      this.config = config;
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)");
      db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)");
      // The composite primary key allows one counter row for each pair of log source and reason.
      db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
      db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
      // The single state row starts at creation time, so the first metrics window begins here.
      db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{clock.getTime()});
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }

   public SQLiteDatabase getDatabase() {
      return getWritableDatabase();
   }

   /** Adds count to the events dropped from logSource for reason. */
   public void recordLogEventDropped(long count, DropReason reason, String logSource) {
      SQLiteDatabase database = getDatabase();
      database.beginTransaction();
      try {
         // The update runs first, so an existing row grows by count. Example: a row holding 3 and
         // a count of 2 give 5.
         SQLiteStatement update = database.compileStatement(
               "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?");
         update.bindLong(1, count);
         update.bindString(2, logSource);
         update.bindLong(3, reason.number);
         // When no row matched, the pair is new and gets a row that starts at count; insertOrThrow
         // throws instead of skipping the insert.
         if (update.executeUpdateDelete() == 0) {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", reason.number);
            values.put("events_dropped_count", count);
            database.insertOrThrow("log_event_dropped", null, values);
         }
         // Without this call endTransaction rolls back, so an exception from the update or the
         // insert leaves the counter unchanged.
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }
   }

   /** Applies function to cursor and returns its result; the cursor is always closed. */
   public static Object tryWithCursor(Cursor cursor, CursorFunction function) {
      try {
         return function.apply(cursor);
      } finally {
         cursor.close();
      }
   }
}
