/*
 * Exercises the push channel and TransportFcmService end to end under Robolectric. Tests start
 * MainActivity, call channel methods with invokeMethod and feed FCM intents to a freshly created
 * service. They then inspect the shadow notification manager, started intents, shared preferences
 * and reply records. Binding through the channel stores the scope, binding id and fid that later
 * pushes and token changes are checked against. The Firebase default app is global state, so
 * deleteApp tears it down after each test.
 */
package ru.ixrinix.transport_client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.format.DateFormat;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppRegistry;
import unnamed.CompletionHolder;
import unnamed.DispatchAdapter;
import unnamed.PluginHandler;
import unnamed.ReplyResult;
import unnamed.TaskFactory;

/** The push jobs through MainActivity's start and the messaging service as Android runs it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
   /**
    * The channel name, and the notification permission that the permission tests grant or deny.
    */
   static final String PUSH = "ru.ixrinix.transport/push", POST = "android.permission.POST_NOTIFICATIONS";
   final Application app = RuntimeEnvironment.getApplication();
   final NotificationManager manager = app.getSystemService(NotificationManager.class);
   final ShadowNotificationManager notes = shadowOf(manager);
   /**
    * Epoch seconds, the unit of the expiresAt and occurredAt extras; the text check multiplies by
    * 1000 to build a Date.
    */
   final long now = System.currentTimeMillis() / 1000L;

   @After
   public void deleteApp() {
      // Deleting the default app makes the next test start unconfigured, as
      // statusReportsConfiguredBlockedBound expects.
      if (PluginHandler.isConfigured()) {
         AppRegistry.getDefault().delete();
      }
   }

   static ActivityController<MainActivity> start(Intent intent) {
      return Robolectric.buildActivity(MainActivity.class, intent).setup();
   }

   static ReplyResult call(MainActivity activity, String method, Object arguments) {
      ReplyResult reply = activity.invokeMethod(PUSH, method, arguments);
      // Any method called through here must reply exactly once before invokeMethod returns;
      // methods whose reply can come later are invoked directly instead.
      assertEquals(1, reply.replies);
      return reply;
   }

   static Object bound(MainActivity activity) {
      // Reads the scope stored under status's bound key, which is null when nothing is bound.
      return ((Map) call(activity, "status", null).result).get("bound");
   }

   static void bind(MainActivity activity) {
      // Binds scope s with binding b1 and fid t1; pushes must carry b1 to be shown.
      assertNull(call(activity, "bind", Map.of("scope", "s", "bindingId", "b1", "fid", "t1")).errorCode);
   }

   static void deliver(Intent intent) {
      // Creates the service with the intent and runs one start command, the way Android delivers a
      // message.
      Robolectric.buildService(TransportFcmService.class, intent).create().startCommand(0, 1);
   }

   void push(String eventId, long expiresAt) {
      // An alarm message for binding b1; the padded vehicle label appears trimmed in the
      // notification text.
      deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "42").putExtra("v", "1")
              .putExtra("type", "transport.alarm").putExtra("bindingId", "b1").putExtra("eventId", eventId)
              .putExtra("expiresAt", "" + expiresAt).putExtra("occurredAt", "" + now)
              .putExtra("vehicleLabel", " Bus 12 ").putExtra("alarmLabel", "Door"));
   }

   Intent opener(String eventId) {
      // Notifications are tagged with the event id under id 1; this reads the intent their content
      // PendingIntent would start.
      return shadowOf(notes.getNotification(eventId, 1).contentIntent).getSavedIntent();
   }

   @Test
   public void alarmPushPostsNotification() {
      MainActivity activity = start(new Intent()).get();
      push("e1", now + 600);
      assertEquals("no stored binding", 0, notes.size());
      bind(activity);
      // An expiry no later than the current second counts as expired, so nothing is posted.
      push("e1", now);
      assertEquals("expired", 0, notes.size());
      push("e1", now + 600);
      Notification note = notes.getNotification("e1", 1);
      assertEquals("Door", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
      // The text is the trimmed vehicle label, a middle dot, then occurredAt in the device's time
      // format.
      assertEquals("Bus 12 · " + DateFormat.getTimeFormat(app).format(new Date(now * 1000L)),
              note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      Intent opener = opener("e1");
      assertEquals(MainActivity.class.getName(), opener.getComponent().getClassName());
      assertEquals("ru.ixrinix.transport.OPEN_ALARM", opener.getAction());
      // Each opener carries a nonce; openedAlarmGivesItsEventOnce shows that an opener yields its
      // event only once.
      assertNotNull(opener.getStringExtra("nonce"));
      // onComplete kind 18 released the wake lock held while the push was delivered.
      assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
      manager.cancelAll();
      // The event id is still remembered after its notification is gone, so the same id is not
      // shown again.
      push("e1", now + 600);
      assertEquals("repeat of a seen event", 0, notes.size());
   }

   @Test
   public void changedTokenClearsDeliveryState() {
      MainActivity activity = start(new Intent()).get();
      // A notification under a foreign tag shows whether a token change cancels all of the app's
      // notifications.
      manager.notify("x", 1, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_alert).build());
      deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t0"));
      assertEquals("first token", 1, notes.size());
      bind(activity);
      // A second, different token cancels every notification, including the unrelated one, and
      // empties the delivery preferences.
      deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t2"));
      assertEquals(0, notes.size());
      assertTrue(app.getSharedPreferences("transport_fcm_delivery", 0).getAll().isEmpty());
   }

   @Test
   public void openedAlarmGivesItsEventOnce() {
      bind(start(new Intent()).get());
      push("e1", now + 600);
      // Starting MainActivity with the opener hands it the event to take.
      ActivityController<MainActivity> controller = start(opener("e1"));
      MainActivity activity = controller.get();
      // takeEvent returns an event only for the bound scope, and only once.
      assertNull("wrong scope", call(activity, "takeEvent", "other").result);
      assertEquals("e1", call(activity, "takeEvent", "s").result);
      assertNull(call(activity, "takeEvent", "s").result);
      push("e2", now + 600);
      Intent opener = opener("e2");
      // A new intent on the running activity supplies the next event; replaying that same intent
      // gives nothing again.
      controller.newIntent(opener);
      assertEquals("e2", call(activity, "takeEvent", "s").result);
      controller.newIntent(opener);
      assertNull(call(activity, "takeEvent", "s").result);
   }

   @Test
   public void statusReportsConfiguredBlockedBound() {
      MainActivity activity = start(new Intent()).get();
      // Values are compared in the map's iteration order: configured, blocked, bound scope.
      assertEquals(Arrays.asList(false, false, null), Arrays.asList(((Map) call(activity, "status", null).result).values().toArray()));
      AppRegistry.initializeApp(activity);
      // Notifications switched off while the permission is granted still count as blocked.
      notes.setNotificationsEnabled(false);
      shadowOf(app).grantPermissions(POST);
      bind(activity);
      assertEquals(Arrays.asList(true, true, "s"), Arrays.asList(((Map) call(activity, "status", null).result).values().toArray()));
   }

   @Test
   public void permissionAsksAndRepliesFromResult() {
      MainActivity activity = start(new Intent()).get();
      notes.setNotificationsEnabled(false);
      // With notifications off, the method requests the permission and holds its reply, so there
      // are 0 replies so far.
      ReplyResult asked = activity.invokeMethod(PUSH, "permission", null);
      assertEquals(0, asked.replies);
      assertEquals(7231, shadowOf(activity).getLastRequestedPermission().requestCode);
      // A second request while one is pending replies false at once.
      assertEquals(false, call(activity, "permission", null).result);
      shadowOf(app).grantPermissions(POST);
      notes.setNotificationsEnabled(true);
      // Result 0 is PERMISSION_GRANTED; the held reply is now sent with the fresh state.
      activity.onRequestPermissionsResult(7231, new String[]{POST}, new int[]{0});
      assertEquals(1, asked.replies);
      assertEquals(true, asked.result);
      shadowOf(app).denyPermissions(POST);
      notes.setNotificationsEnabled(false);
      // Below API 33 there is no runtime notification permission to request, so the blocked state
      // replies false at once.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
      try {
         assertEquals(false, call(activity, "permission", null).result);
      } finally {
         // SDK_INT is a static field that outlives this test, so it is reset to 35.
         ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
      }
   }

   @Test
   public void registerRepliesTokenOrTimesOut() throws Exception {
      MainActivity activity = start(new Intent()).get();
      // Before any Firebase app exists, register fails with not_configured.
      assertEquals("not_configured", call(activity, "register", null).errorCode);
      FirebaseMessaging messaging = FirebaseMessaging.getInstance(AppRegistry.initializeApp(activity));
      ExecutorService tasks = messaging.g;
      ReplyResult token = activity.invokeMethod(PUSH, "register", null);
      // An empty task on the messaging executor waits for the queued token fetch; idling the main
      // looper then delivers the reply.
      tasks.submit(() -> { }).get();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(messaging.blockingGetToken(), token.result);
      CountDownLatch busy = new CountDownLatch(1);
      // While this task is parked on the executor, the next fetch cannot finish before the
      // timeout.
      tasks.execute(() -> {
         try {
            busy.await();
         } catch (InterruptedException e) {
         }
      });
      ReplyResult late = activity.invokeMethod(PUSH, "register", null);
      // Fifteen seconds of main-looper time are enough for register's timeout to reply with
      // timeout.
      ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
      assertEquals("timeout", late.errorCode);
      busy.countDown();
      tasks.submit(() -> { }).get();
      shadowOf(Looper.getMainLooper()).idle();
      // Once the fetch completes, the timed-out request is not answered a second time.
      assertEquals(1, late.replies);
      assertEquals(1, token.replies);
   }

   @Test
   public void bindStoresBindingAndClearRemovesIt() {
      MainActivity activity = start(new Intent()).get();
      // A binding id containing a space is refused before anything is stored.
      assertEquals("invalid_binding", call(activity, "bind", Map.of("scope", "s", "bindingId", "b 1", "fid", "t1")).errorCode);
      bind(activity);
      assertEquals("s", bound(activity));
      assertNull(call(activity, "clear", null).errorCode);
      assertNull(bound(activity));
   }

   @Test
   public void settingsOpensNotificationSettings() {
      MainActivity activity = start(new Intent()).get();
      call(activity, "settings", null);
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started.getAction());
      // The settings screen is opened for this app's package through the standard package extra.
      assertEquals(app.getPackageName(), started.getStringExtra("android.provider.extra.APP_PACKAGE"));
   }

   @Test
   public void completeKind19FinishesItsHolder() {
      CompletionHolder holder = new CompletionHolder();
      // Kind 19 completes the holder's source successfully with null, even when the given task
      // failed.
      new DispatchAdapter(19, holder).onComplete(TaskFactory.failed(new IllegalStateException()));
      assertTrue(holder.completionSource.task.isSuccessful());
      assertNull(holder.completionSource.task.getResult());
   }
}
