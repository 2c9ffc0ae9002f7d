/*
 * Gives each app one messaging client holding the manifest settings and a daemon single-thread
 * executor. blockingGetToken issues a token once and keeps it in preferences.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppRegistry;

/**
 * Stand-in for the Firebase Cloud Messaging client. It issues a token for this installation and
 * keeps it (in its own preferences) until the app's data is deleted. Obfuscated names as the app
 * calls them: d the manifest settings, g the executor tokens are fetched on.
 */
public final class FirebaseMessaging {
   private static final Map<AppRegistry, FirebaseMessaging> instances = new IdentityHashMap<>();
   public final Context context;
   public final Settings d;
   public final ExecutorService g = Executors.newSingleThreadExecutor(task -> {
      Thread thread = new Thread(task, "Firebase-Messaging-Task");
      thread.setDaemon(true);
      return thread;
   });

   private FirebaseMessaging(Context context) {
      this.context = context;
      this.d = new Settings(context);
   }

   /** The client of the app, one per app. */
   public static synchronized FirebaseMessaging getInstance(AppRegistry app) {
      return instances.computeIfAbsent(app, key -> new FirebaseMessaging(key.context));
   }

   /** This installation's token, issued on first use: the installation id, ':' and a random part. */
   public synchronized String blockingGetToken() {
      SharedPreferences prefs = this.context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
      String token = prefs.getString("token", null);
      if (token == null) {
         Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
         SecureRandom random = new SecureRandom();
         byte[] fid = new byte[16];
         byte[] secret = new byte[96];
         random.nextBytes(fid);
         random.nextBytes(secret);
         // The token is built here from local random bytes, unlike the Firebase client, which
         // obtains it from the messaging service.
         token = encoder.encodeToString(fid) + ":" + encoder.encodeToString(secret);
         if (!prefs.edit().putString("token", token).commit()) {
            throw new IllegalStateException("Could not store the token");
         }
      }

      return token;
   }

   /** The manifest's messaging settings. */
   public static final class Settings {
      private final Context context;

      Settings(Context context) {
         this.context = context;
      }

      /** Whether the installation-id API is enabled: meta-data firebase_messaging_installation_id_enabled, true unless set false. */
      public boolean r() {
         try {
            ApplicationInfo info = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.getBoolean("firebase_messaging_installation_id_enabled", true);
         } catch (PackageManager.NameNotFoundException e) {
            return true;
         }
      }
   }
}
