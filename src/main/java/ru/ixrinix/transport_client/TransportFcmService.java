/*
 * Receives Firebase messaging callbacks and turns qualifying alarm data messages into private
 * notifications. It uses the "transport_fcm_delivery" preferences, which MainActivity also opens,
 * as a store for binding, deduplication and nonce entries. onNewToken wipes that store and all
 * posted notifications when the stored "fid" differs from the new token. onMessageReceived first
 * filters by version, type, binding, event id and expiry, then prunes expired entries. It records
 * the event and a fresh nonce before posting. Store access in both callbacks happens while holding
 * PluginHandler.LOCK.
 */
package ru.ixrinix.transport_client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.format.DateFormat;
import android.util.ArrayMap;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.IdValidator;
import unnamed.PluginHandler;
import unnamed.RemoteMessage;

public final class TransportFcmService extends FirebaseMessagingService {
   @Override
   public final void onNewToken(String token) {
      // Throws NullPointerException for a null token.
      token.getClass();
      SharedPreferences deliveryPrefs = this.getSharedPreferences("transport_fcm_delivery", Context.MODE_PRIVATE);
      NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
      synchronized (PluginHandler.LOCK) {
         // With no stored "fid" nothing is cleared, so the first token never wipes the store.
         String storedId = deliveryPrefs.getString("fid", null);
         // A changed token invalidates everything delivered so far
         if (storedId != null && !storedId.equals(token)) {
            notificationManager.cancelAll();
            // clear() also removes "binding". onMessageReceived returns early while "binding" is
            // missing, so no alarm is shown until a binding is stored again.
            deliveryPrefs.edit().clear().commit();
         }
      }
   }

   @Override
   public final void onMessageReceived(RemoteMessage message) {
      SharedPreferences deliveryPrefs = this.getSharedPreferences("transport_fcm_delivery", Context.MODE_PRIVATE);
      NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
      // The payload map is built only once and cached on the message. Only String values are kept,
      // and keys used by the messaging system itself ("google." and "gcm." prefixes, "from",
      // "message_type", "collapse_key") are excluded.
      if (message.data == null) {
         BaseBundle bundle = message.bundle;
         ArrayMap<String, String> messageData = new ArrayMap<>(0);
         for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
               String text = (String) value;
               if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                       && !key.equals("message_type") && !key.equals("collapse_key")) {
                  messageData.put(key, text);
               }
            }
         }

         message.data = messageData;
      }

      // Later reads go to this copy, so the cached message map is never changed here.
      HashMap data = new HashMap<>(message.data);
      synchronized (PluginHandler.LOCK) {
         // Messages are dropped when notifications are off for the app or the alarm channel exists
         // with IMPORTANCE_NONE. A missing channel passes because it is created further down. Only
         // payloads with v "1" and type "transport.alarm" continue.
         if (notificationManager.areNotificationsEnabled()) {
            NotificationChannel existingChannel = notificationManager.getNotificationChannel("transport_new_alarms");
            if ((existingChannel == null || existingChannel.getImportance() != NotificationManager.IMPORTANCE_NONE)
                    && (Intrinsics.areEqual(data.get("v"), "1") && Intrinsics.areEqual(data.get("type"), "transport.alarm"))) {
               // A message must carry the bindingId currently stored; without a stored binding
               // every message is dropped.
               String bindingId = deliveryPrefs.getString("binding", null);
               if (bindingId == null) {
                  return;
               }

               if (!Intrinsics.areEqual(data.get("bindingId"), bindingId)) {
                  return;
               }

               String eventId = (String) data.get("eventId");
               if (eventId != null) {
                  // A missing or invalid eventId ends processing without touching the store.
                  if (!IdValidator.INSTANCE.isValid(eventId)) {
                     eventId = null;
                  }

                  if (eventId != null) {
                     String expiresAtText = (String) data.get("expiresAt");
                     if (expiresAtText != null) {
                        // expiresAt must be a decimal long in epoch seconds; text that does not
                        // parse ends processing.
                        Long expiresAt = StringsKt.toLongOrNull(expiresAtText);
                        if (expiresAt != null) {
                           long expiresAtSeconds = expiresAt;
                           long nowSeconds = System.currentTimeMillis() / 1000L;
                           // Only alarms expiring within the next 15 minutes are shown
                           if (expiresAtSeconds > nowSeconds && expiresAtSeconds <= 900L + nowSeconds) {
                              Map<String, ?> allEntries = deliveryPrefs.getAll();
                              LinkedHashMap seenEntries = new LinkedHashMap<>();
                              for (Map.Entry entry : allEntries.entrySet()) {
                                 String key = (String) entry.getKey();
                                 // Works from a snapshot of all entries taken before any removal.
                                 if (StringsKt.startsWith(key, "seen:", false)) {
                                    seenEntries.put(entry.getKey(), entry.getValue());
                                 }
                              }

                              // Seen markers that have expired are dropped
                              LinkedHashMap expiredSeen = new LinkedHashMap<>();
                              for (Map.Entry entry : (Set<Map.Entry>) seenEntries.entrySet()) {
                                 Object value = entry.getValue();
                                 // A marker counts as expired when its value is not a Long or is
                                 // at or before now, so malformed markers are pruned too.
                                 if (value instanceof Long && ((Number) value).longValue() > nowSeconds) {
                                    continue;
                                 }

                                 expiredSeen.put(entry.getKey(), entry.getValue());
                              }

                              // Removals are batched in one editor and committed either together
                              // with the new entries or on their own when nothing is posted.
                              SharedPreferences.Editor editor = deliveryPrefs.edit();
                              for (String key : (Set<String>) expiredSeen.keySet()) {
                                 editor.remove(key);
                              }

                              Map<String, ?> currentEntries = deliveryPrefs.getAll();
                              LinkedHashMap untilEntries = new LinkedHashMap<>();
                              for (Map.Entry entry : currentEntries.entrySet()) {
                                 String key = (String) entry.getKey();
                                 if (StringsKt.startsWith(key, "until:", false)) {
                                    untilEntries.put(entry.getKey(), entry.getValue());
                                 }
                              }

                              // Expired nonces are dropped together with their event mapping
                              for (Map.Entry entry : (Set<Map.Entry>) untilEntries.entrySet()) {
                                 String key = (String) entry.getKey();
                                 Object value = entry.getValue();
                                 if (value instanceof Long && ((Number) value).longValue() > nowSeconds) {
                                    continue;
                                 }

                                 editor.remove(key);
                                 if (StringsKt.startsWith(key, "until:", false)) {
                                    // Strips the six-character "until:" prefix to recover the
                                    // nonce. Example: "until:abc" leads to removing "event:abc" as
                                    // well.
                                    key = key.substring(6);
                                 }

                                 editor.remove("event:" + key);
                              }

                              // Posting needs seen:eventId absent (read as 0) or expired, and
                              // fewer than 128 live markers. Example: 130 markers with 3 expired
                              // leaves 127, which is allowed. A repeated event inside its window
                              // is skipped.
                              if (deliveryPrefs.getLong("seen:" + eventId, 0L) <= nowSeconds
                                      && seenEntries.size() - expiredSeen.size() < 128) {
                                 // The tap intent carries only this random nonce; event:nonce maps
                                 // it back to the event, and until:nonce limits how long that
                                 // mapping is kept.
                                 String nonce = UUID.randomUUID().toString();
                                 // The three new entries are committed together with the pending
                                 // removals; if the commit fails, nothing is posted.
                                 if (!editor.putLong("seen:" + eventId, expiresAtSeconds)
                                         .putLong("until:" + nonce, expiresAtSeconds).putString("event:" + nonce, eventId)
                                         .commit()) {
                                    return;
                                 }

                                 notificationManager.createNotificationChannel(new NotificationChannel(
                                         "transport_new_alarms", "Новые тревоги транспорта", NotificationManager.IMPORTANCE_HIGH));
                                 // The data URI differs for every nonce, so each notification gets
                                 // its own PendingIntent even though the request code is always 0.
                                 Intent intent = new Intent(this, MainActivity.class)
                                         .setAction("ru.ixrinix.transport.OPEN_ALARM")
                                         .setData(Uri.parse("transport-alarm:" + nonce))
                                         .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                         .putExtra("nonce", nonce);
                                 // FLAG_ONE_SHOT lets the PendingIntent fire once, and
                                 // FLAG_IMMUTABLE keeps its intent from being changed by the
                                 // sender.
                                 PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                                         PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                                 // With VISIBILITY_PRIVATE set below, this version with only the
                                 // generic title replaces the full one where private content is
                                 // hidden, such as on a secure lock screen.
                                 Notification publicNotification = new Notification.Builder(this, "transport_new_alarms")
                                         .setSmallIcon(android.R.drawable.ic_dialog_alert)
                                         .setContentTitle("Новая тревога транспорта")
                                         .build();
                                 String occurredAtText = (String) data.get("occurredAt");
                                 Number occurredAt;
                                 if (occurredAtText != null) {
                                    occurredAt = StringsKt.toLongOrNull(occurredAtText);
                                    if (occurredAt != null) {
                                       long occurredAtSeconds = occurredAt.longValue();
                                       // occurredAt is kept only when it parses and lies between 1
                                       // and expiresAt. Example: with expiresAt 1900, an
                                       // occurredAt of 2000 is discarded.
                                       if (1L > occurredAtSeconds || occurredAtSeconds > expiresAtSeconds) {
                                          occurredAt = null;
                                       }
                                    } else {
                                       occurredAt = null;
                                    }
                                 } else {
                                    occurredAt = null;
                                 }

                                 String occurredTime;
                                 if (occurredAt != null) {
                                    long occurredAtSeconds = occurredAt.longValue();
                                    // Seconds are multiplied by 1000 for Date and formatted with
                                    // the device's time format.
                                    occurredTime = DateFormat.getTimeFormat(this).format(new Date(occurredAtSeconds * 1000L));
                                 } else {
                                    occurredTime = null;
                                 }

                                 String vehicleLabelText = (String) data.get("vehicleLabel");
                                 String vehicleLabel;
                                 // A label that is blank after trimming is treated as absent.
                                 if (vehicleLabelText == null || (vehicleLabel = StringsKt.trim(vehicleLabelText).toString()) == null
                                         || vehicleLabel.length() <= 0) {
                                    vehicleLabel = null;
                                 }

                                 // Joins the parts that are present with " · ", for example "12 ·
                                 // 14:05". With neither part the result is empty and no content
                                 // text is set.
                                 String contentText = CollectionsKt.joinToString(
                                         CollectionsKt.listOfNotNull(new String[]{vehicleLabel, occurredTime}), " · ", "", "", -1, "...", null);
                                 Notification.Builder builder = new Notification.Builder(this, "transport_new_alarms")
                                         .setSmallIcon(android.R.drawable.ic_dialog_alert);
                                 String alarmLabelText = (String) data.get("alarmLabel");
                                 String title;
                                 // The trimmed alarmLabel becomes the title; a missing or blank
                                 // label falls back to the default title.
                                 if (alarmLabelText != null) {
                                    title = StringsKt.trim(alarmLabelText).toString();
                                    if (title != null) {
                                       if (title.length() <= 0) {
                                          title = null;
                                       }

                                       if (title == null) {
                                          title = "Новая тревога транспорта";
                                       }
                                    } else {
                                       title = "Новая тревога транспорта";
                                    }
                                 } else {
                                    title = "Новая тревога транспорта";
                                 }

                                 Notification.Builder notificationBuilder = builder.setContentTitle(title).setVisibility(Notification.VISIBILITY_PRIVATE)
                                         .setPublicVersion(publicNotification).setAutoCancel(true)
                                         .setContentIntent(contentIntent);
                                 if (contentText.length() > 0) {
                                    notificationBuilder.setContentText(contentText);
                                 }

                                 // The eventId tag with id 1 means a later notification for the
                                 // same event replaces this one.
                                 notificationManager.notify(eventId, 1, notificationBuilder.build());
                                 return;
                              }

                              // Reached for a duplicate event or a full marker set: only the
                              // prunings are saved.
                              editor.commit();
                              return;
                           }

                           return;
                        }
                     }

                     return;
                  }
               }

               return;
            }
         }

         return;
      }
   }
}
