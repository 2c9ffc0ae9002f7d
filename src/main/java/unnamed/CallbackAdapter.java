/*
 * Adapts cursor and task callbacks. The constructor used decides which method may be called,
 * because each method casts first, second and third to the types that constructor stored; a
 * mismatch throws ClassCastException.
 */
package unnamed;

import android.database.Cursor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;

/**
 * Kind 6 reads log_source, reason and events_dropped_count rows into the summary builder (a
 * PluginHandler whose third is the list of per-source entries) and returns the summary. Kind 3
 * finishes a barcode frame when its scanner task completes.
 */
public final class CallbackAdapter implements CursorFunction, CompletionListener {
   public final int kind;
   public final Object first;
   public final Object second;
   public final Object third;

   public CallbackAdapter(EventStore store, HashMap map, PluginHandler summary, int kind) {
      this.kind = kind;
      this.first = store;
      this.second = map;
      this.third = summary;
   }

   public CallbackAdapter(AtomicBoolean finished, Ref.ObjectRef bitmapRef, AnalysisImage frame, int kind) {
      this.kind = kind;
      this.first = finished;
      this.second = bitmapRef;
      this.third = frame;
   }

   @Override
   public Object apply(Cursor cursor) {
      Map<String, Map<DropReason, Long>> map = (Map<String, Map<DropReason, Long>>) this.second;
      PluginHandler summary = (PluginHandler) this.third;
      // Column 0 is the log source, column 1 the reason value and column 2 the count.
      while (cursor.moveToNext()) {
         String logSource = cursor.getString(0);
         Map<DropReason, Long> counts = map.get(logSource);
         if (counts == null) {
            // Reasons keep the order in which the cursor first shows them.
            counts = new LinkedHashMap<>();
            map.put(logSource, counts);
         }
         // Repeated source and reason pairs add up: rows (a, 1, 3) and (a, 1, 2) give a count of 5
         // for that reason.
         counts.merge(DropReason.fromValue(cursor.getInt(1)), cursor.getLong(2), Long::sum);
      }
      List<LogSourceDrops> logSources = (List<LogSourceDrops>) summary.third;
      // Sources follow the order of the map passed in, and a HashMap gives no fixed order.
      for (Map.Entry<String, Map<DropReason, Long>> entry : map.entrySet()) {
         logSources.add(new LogSourceDrops(entry.getKey(), entry.getValue()));
      }
      // The summary is built from the builder's list, with these entries appended to it.
      return new DroppedEventsSummary(logSources);
   }

   @Override
   public void onComplete(ResultTask task) {
      BarcodeAnalyzer.finishFrame((AtomicBoolean) this.first, (Ref.ObjectRef) this.second, (AnalysisImage) this.third);
   }
}
