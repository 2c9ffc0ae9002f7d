/*
 * Runs event-store database tasks against a Robolectric SQLite database. The tests cover age-based
 * cleanup, the dropped-events summary, clearing that summary on upload, and scheduling an upload
 * job. The clock is fixed at 10_000 ms, so every age cutoff is deterministic.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.job.*;
import android.content.ComponentName;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.PersistableBundle;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
   Application app = RuntimeEnvironment.getApplication();
   EventStore store = new EventStore(app, "events.db", () -> 10_000L, new EventStoreConfig(3_000L));
   SQLiteDatabase db = store.getDatabase();

   @Test
   public void cleanUpAndDropSummary() {
      db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 0, NULL)");
      // With the clock at 10_000 and the config value 3_000, the test expects the events stamped
      // 5000 and 6999 to be removed and the one at 7000 to be kept.
      db.execSQL("INSERT INTO events VALUES (1, 1, 'a', 5000), (2, 1, 'a', 6999), (3, 1, 'b', 7000)");
      store.recordLogEventDropped(3, DropReason.MESSAGE_TOO_OLD, "a");
      db.execSQL("INSERT INTO log_event_dropped VALUES ('a', 0, 1), ('a', 77, 2)");
      assertEquals(2, new EventStoreTask(store, 1).runDatabaseTask());
      assertEquals(1, DatabaseUtils.queryNumEntries(db, "events"));
      // MESSAGE_TOO_OLD for source a totals 5: the 3 recorded plus the 2 events that cleanup
      // removed. The raw rows with reason codes 0 and 77 (counts 1 and 2) both land under
      // REASON_UNKNOWN, giving 3.
      DroppedEventsSummary summary = (DroppedEventsSummary) new EventStoreTask(store, 0).runDatabaseTask();
      assertEquals(1, summary.logSources.size());
      assertEquals("a", summary.logSources.get(0).logSource);
      assertEquals(5L, (long) summary.logSources.get(0).counts.get(DropReason.MESSAGE_TOO_OLD));
      assertEquals(3L, (long) summary.logSources.get(0).counts.get(DropReason.REASON_UNKNOWN));
   }

   @Test
   public void uploadStampAndScheduling() {
      store.recordLogEventDropped(1, DropReason.MESSAGE_TOO_OLD, "a");
      // Uploading clears the dropped-event rows and stamps the clock value as the last upload
      // time.
      new DispatchAdapter(12, new StoreRef(store)).runDatabaseTask();
      assertEquals(0, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
      assertEquals(10_000L, DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));

      db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, 'AQI='), (2, 'idle', 0, NULL)");
      db.execSQL("INSERT INTO events VALUES (1, 1, 'a', 1), (2, 1, 'b', 2)");
      PluginHandler target = new PluginHandler(0, false);
      target.second = store;
      target.third = new SlotHolder(app, new ComponentName(app, "Upload"), null);
      // The task runs twice, yet exactly one pending job is expected, for cct. Its extras carry
      // that context's name, priority and extras string.
      new DispatchAdapter(0, target).runDatabaseTask();
      new DispatchAdapter(0, target).runDatabaseTask();
      List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
      assertEquals(1, jobs.size());
      PersistableBundle extras = jobs.get(0).getExtras();
      assertEquals("cct", extras.getString("backendName"));
      assertEquals(2, extras.getInt("priority"));
      assertEquals("AQI=", extras.getString("extras"));
   }
}
