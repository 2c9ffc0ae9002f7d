/*
 * Drives the update channel on a Robolectric MainActivity. environment, install and cancel are
 * called through invokeMethod, and the UpdateInstaller behind the channel is reached for its
 * executor, resume state and disposed flag. args builds install requests: it writes a small file
 * into the reported update directory and fills in its SHA-256, size and expiry. The file check
 * runs on the installer's executor and replies go through the main looper, so settle must run
 * before results are read. Later tests read the installed file back through the content provider
 * that the install intent points at.
 */
package ru.ixrinix.transport_client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
   static final String CH = "ru.ixrinix.transport/update";
   /**
    * 14 bytes, so a size of 14.0 matches the length yet is still refused as a non-integer.
    */
   final byte[] apk = "update package".getBytes();
   ActivityController<MainActivity> controller;
   MainActivity activity;
   UpdateInstaller installer;

   @Before
   public void setUp() {
      controller = Robolectric.buildActivity(MainActivity.class).setup();
      activity = controller.get();
      installer = (UpdateInstaller) ((MultiTaskHandler) activity.channels.get(CH)).target;
   }

   ReplyResult call(String method, Object args) {
      return activity.invokeMethod(CH, method, args);
   }

   Map<String, Object> args(Object size, Object expires, boolean goodSha) throws Exception {
      // The file is written into the folder the environment reports, the one the provider serves
      // as u.apk.
      File file = new File((String) ((Map) call("environment", null).result).get("updateDirectory"), "u.apk");
      Files.write(file.toPath(), apk);
      StringBuilder sha = new StringBuilder();
      // With goodSha false the hash is of one zero byte, so verification fails; the digits are
      // upper-case hex.
      for (byte b : MessageDigest.getInstance("SHA-256").digest(goodSha ? apk : new byte[1])) sha.append(String.format("%02X", b));
      // Copied into a HashMap because Map.of is immutable and the tests remove and add keys.
      Map<String, Object> m = new HashMap<>(Map.of("path", file.getPath(), "version", "1.0.1", "sha256", sha.toString()));
      m.put("size", size);
      m.put("expires", expires);
      return m;
   }

   Map<String, Object> good() throws Exception {
      // The expiry is in epoch milliseconds, one minute ahead.
      return args(apk.length, System.currentTimeMillis() + 60000L, true);
   }

   void settle() throws Exception {
      // The executor has one thread, so an empty task finishing means every earlier check has run;
      // idling then delivers the replies posted to the main thread.
      installer.executor.submit(() -> {}).get();
      shadowOf(Looper.getMainLooper()).idle();
   }

   Intent started() {
      return shadowOf(activity).getNextStartedActivity();
   }

   @Test
   public void environment() {
      Map env = (Map) call("environment", null).result;
      assertEquals("1.0.0", env.get("version"));
      assertTrue(new File((String) env.get("updateDirectory")).isDirectory());
      // A null versionName is reported as an empty string.
      shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = null;
      assertEquals("", ((Map) call("environment", null).result).get("version"));
      // environment takes no arguments; an argument map is refused as unavailable.
      assertEquals("unavailable", call("environment", Map.of()).errorCode);
      // Once disposed, every call is refused.
      installer.disposed = true;
      assertEquals("unavailable", call("environment", null).errorCode);
   }

   @Test
   public void installStartsInstallerOnce() throws Exception {
      Map<String, Object> m = good();
      ReplyResult r = call("install", m);
      // The first install still holds the session, so a second one is refused at once.
      assertEquals("unavailable", call("install", m).errorCode);
      settle();
      assertEquals(1, r.replies);
      assertEquals("started", r.result);
      Intent i = started();
      assertEquals(Intent.ACTION_VIEW, i.getAction());
      // The installer is handed the file through the app's provider authority, with read access
      // granted.
      assertEquals("content://ru.ixrinix.transport_client.app_update_file_provider/u.apk", i.getDataString());
      assertEquals("application/vnd.android.package-archive", i.getType());
      assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
      // Finishing with started releases the session for the next install.
      assertNull(installer.resumeState.session);
   }

   @Test
   public void destroyDisposesInstaller() throws Exception {
      call("install", good());
      // Destroying the activity shuts the executor down and disposes the installer.
      controller.pause().stop().destroy();
      assertTrue(installer.executor.awaitTermination(5, TimeUnit.SECONDS));
      assertEquals("unavailable", call("environment", null).errorCode);
   }

   @Test
   public void badRequests() throws Exception {
      // A wrong hash, a size one too large and an expiry of 1 ms each fail only after the file
      // check; the other requests use a far-future expiry.
      Map<String, Object>[] failing = new Map[]{args(apk.length, 9000000000000L, false),
            args(apk.length + 1, 9000000000000L, true), args(apk.length, 1, true)};
      for (Map<String, Object> m : failing) {
         ReplyResult r = call("install", m);
         settle();
         assertEquals("verificationFailed", r.errorCode);
      }
      Map<String, Object> missing = good(), extra = good(), fractional = good();
      missing.remove("version");
      extra.put("x", 1);
      fractional.put("size", 14.0);
      // A missing key, an unknown key or a non-integer size is refused synchronously as invalid.
      for (Map<String, Object> m : new Map[]{missing, extra, fractional}) {
         assertEquals("invalid", call("install", m).errorCode);
      }
      assertNull(started());
   }

   @Test
   public void pauseGatesInstall() throws Exception {
      Map<String, Object> m = good();
      ReplyResult running = call("install", m);
      // Pausing releases the running install's session, so that install later fails verification
      // and new installs are refused until resume.
      controller.pause();
      assertEquals("unavailable", call("install", m).errorCode);
      controller.resume();
      settle();
      assertEquals("verificationFailed", running.errorCode);
      // After resume, a fresh install takes a new session and starts.
      ReplyResult r = call("install", m);
      settle();
      assertEquals("started", r.result);
   }

   @Test
   public void cancel() throws Exception {
      ReplyResult r = call("install", good());
      // cancel answers its own call once and ends the pending install as cancelled.
      assertEquals(1, call("cancel", null).replies);
      settle();
      assertEquals("cancelled", r.errorCode);
      // The file check that finishes afterwards adds no second reply.
      assertEquals(1, r.replies);
      assertNull(started());
      // cancel takes no arguments.
      assertEquals("invalid", call("cancel", Map.of()).errorCode);
   }

   @Test
   public void providerServesVerifiedFile() throws Exception {
      call("install", good());
      settle();
      Uri uri = started().getData();
      ContentResolver resolver = activity.getContentResolver();
      // The stream stays open: closing its descriptor needs java.io opened to Robolectric on Java 17.
      assertArrayEquals(apk, resolver.openInputStream(uri).readAllBytes());
      try (Cursor c = resolver.query(uri, null, null, null, null)) {
         assertTrue(c.moveToFirst());
         // Query columns: display name at 0, size at 1.
         assertEquals("u.apk", c.getString(0));
         assertEquals(apk.length, c.getLong(1));
      }
      // A ../ path that would escape the served folder is refused, even though the file it names
      // exists.
      Uri outside = Uri.parse("content://ru.ixrinix.transport_client.app_update_file_provider/../u.apk");
      Files.write(new File(activity.getCacheDir(), "u.apk").toPath(), apk);
      assertThrows(SecurityException.class, () -> resolver.openInputStream(outside));
   }

   @Test
   public void providerServesFileBehindSymlinkedCache() throws Exception {
      File cache = activity.getCacheDir(), real = new File(cache.getPath() + "-real");
      // Renaming the cache and linking to it makes the served folder's canonical path differ from
      // the path it is given by.
      assertTrue(cache.renameTo(real));
      Files.createSymbolicLink(cache.toPath(), real.toPath());
      call("install", good());
      settle();
      // The file must still be served while the cache path sits behind a link.
      assertArrayEquals(apk, activity.getContentResolver().openInputStream(started().getData()).readAllBytes());
   }

   @Test
   public void retainCountsThenCallsBack() {
      boolean[] held = {true};
      LifecycleController c = new LifecycleController() {
         @Override
         public void onRetained(RetainedItem item) {
            // Records a fault if onRetained runs under the controller's lock or before retainCount
            // reaches 1.
            held[0] = Thread.holdsLock(lock) || retainCount != 1;
            super.onRetained(item);
         }
      };
      RetainedItem item = new RetainedItem() {};
      // A kind 0 handler's retain must count first, release the lock, and only then call back.
      new MultiTaskHandler(0, c).retain(item);
      assertFalse(held[0]);
      // The retained item ends up as the resume state's pending item.
      assertSame(item, c.state.pending);
   }
}
