package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import unnamed.DispatchAdapter;
import unnamed.IntentCompleter;
import unnamed.RemoteMessage;
import unnamed.ResultTaskSource;

/**
 * Stand-in for Firebase Cloud Messaging's service base: the messaging host's part only. A message
 * intent (com.google.firebase.MESSAGING_EVENT, the data as string extras) reaches onMessageReceived,
 * a new-token intent (com.google.firebase.messaging.NEW_TOKEN, extra token) reaches onNewToken. The
 * device is kept awake while an intent is delivered.
 */
public class FirebaseMessagingService extends Service {
   public void onNewToken(String token) {
   }

   public void onMessageReceived(RemoteMessage message) {
   }

   @Override
   public final IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public final int onStartCommand(Intent intent, int flags, int startId) {
      IntentCompleter.hold(this, intent);
      ResultTaskSource delivery = new ResultTaskSource();
      delivery.task.addCompleteListener(Runnable::run, new DispatchAdapter(18, intent));
      // Callbacks run here on the thread that calls onStartCommand, unlike Firebase, which runs
      // them on a background thread.
      try {
         if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            this.onNewToken(intent.getStringExtra("token"));
         } else if ("com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            this.onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
         }
      } finally {
         delivery.setResult(null);
         this.stopSelf(startId);
      }

      return START_NOT_STICKY;
   }
}
