/*
 * Holds plugin, store and event-store state in loosely typed fields, and handles opened alarms for
 * the push plugin. Delivery state lives in SharedPreferences and is changed here while holding
 * LOCK, so clearing the state and taking an opened alarm can't interleave. Each method casts the
 * fields as its role requires, so calling it on a holder in another role fails with
 * ClassCastException.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * One holder class in several roles; its fields mean what the role makes them.
 * <ul>
 * <li>Push plugin (MainActivity.pluginHandler): first the MainActivity, third its store, fourth the
 * permission reply waiting for onRequestPermissionsResult.</li>
 * <li>Store: first a Context, second the SharedPreferences "transport_fcm_delivery", third the
 * SharedPreferences "transport_fcm_permission".</li>
 * <li>Event store (kind 10): a dropped-events summary builder, and a log upload request holding
 * url, cookie, apiKey and payload.</li>
 * </ul>
 */
public final class PluginHandler {
   /** The one lock for delivery state, shared with TransportFcmService. */
   public static final Object LOCK = new Object();
   public final int kind;
   public final boolean flag;
   public Object first;
   public Object second;
   public Object third;
   public Object fourth;
   public Object url;
   public Object cookie;
   public Object apiKey;
   public Object payload;

   public PluginHandler(int kind, boolean flag) {
      this.kind = kind;
      this.flag = flag;
   }

   /** Whether the Firebase app registry has a default app, as the Dart side sets it up. */
   public static boolean isConfigured() {
      // getDefault throws IllegalStateException when no default app exists, so that exception
      // alone maps to false.
      try {
         AppRegistry.getDefault();
         return true;
      } catch (IllegalStateException e) {
         return false;
      }
   }

   /** Store: whether the app may post notifications now. */
   public boolean notificationsEnabled() {
      return ((Context) this.first).getSystemService(NotificationManager.class).areNotificationsEnabled();
   }

   /**
    * Store: cancels the alarm notifications and clears all delivery state, binding included, as a
    * changed token does. True when the cleared state was written.
    */
   public boolean clearBinding() {
      synchronized (LOCK) {
         ((Context) this.first).getSystemService(NotificationManager.class).cancelAll();
         // commit writes synchronously and returns false if the write failed.
         return ((SharedPreferences) this.second).edit().clear().commit();
      }
   }

   /**
    * Push plugin: an opened alarm (action ru.ixrinix.transport.OPEN_ALARM, extra nonce) whose nonce
    * is still ahead of its "until:" time and has an "event:" becomes "pending"/"pendingUntil" for
    * takeEvent; the nonce's entries are removed, so it opens once. Anything else is ignored.
    */
   public void handleIntent(Intent intent) {
      if (!"ru.ixrinix.transport.OPEN_ALARM".equals(intent.getAction())) {
         return;
      }

      String nonce = intent.getStringExtra("nonce");
      if (nonce == null) {
         return;
      }

      // The push plugin's third field is its store, whose second field holds the delivery
      // preferences.
      SharedPreferences prefs = (SharedPreferences) ((PluginHandler) this.third).second;
      synchronized (LOCK) {
         // Missing entries read as 0 and null, so an unknown nonce is ignored.
         long until = prefs.getLong("until:" + nonce, 0L);
         String eventId = prefs.getString("event:" + nonce, null);
         // until is in seconds, so now is divided down: until 1000 passes at 999.5 s (999) but not
         // at 1000.2 s (1000). An expired nonce keeps its entries.
         if (eventId != null && until > System.currentTimeMillis() / 1000L) {
            // The removals and the pending writes go into one commit, so the same nonce can't be
            // taken twice.
            prefs.edit().remove("until:" + nonce).remove("event:" + nonce).putString("pending", eventId)
                    .putLong("pendingUntil", until).commit();
         }
      }
   }
}
