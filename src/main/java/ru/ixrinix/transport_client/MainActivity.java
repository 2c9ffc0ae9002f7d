/*
 * Hosts three method channels (push, update and bot) and forwards Android lifecycle events to the
 * objects behind them. onCreate wires two PluginHandler objects and one LifecycleController. Whose
 * ResumeState is also handed to the UpdateInstaller, so pause and resume changes are seen by the
 * update plugin. Later callbacks reach these objects through the pluginHandler and
 * lifecycleController fields or through the inherited channels map. Intents and permission results
 * go to the push handler, and onDestroy stops the installer's executor.
 */
package ru.ixrinix.transport_client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

import unnamed.DispatchAdapter;
import unnamed.FlutterActivityBase;
import unnamed.LifecycleController;
import unnamed.MethodResult;
import unnamed.MultiTaskHandler;
import unnamed.PluginHandler;
import unnamed.ResumeState;
import unnamed.UpdateInstaller;

public final class MainActivity extends FlutterActivityBase {
   public static final List<String> telegramPackages;
   public static final List<String> oneMePackages;
   /**
    * Stays null until onCreate runs, which is why onNewIntent and onRequestPermissionsResult check
    * it before use.
    */
   public PluginHandler pluginHandler;
   /**
    * Set in onCreate; onPause and onResume skip their work while it is still null.
    */
   public LifecycleController lifecycleController;
   public static final Regex fileNamePattern;
   public static final Regex tokenPattern;

   /**
    * Creates the push plugin with its store, the update plugin with the lifecycle state, and the
    * bot opener, registers their channel handlers and hands the launch intent to the push plugin.
    */
   @Override
   protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The store keeps the activity in first and two private preference files in second and
      // third; "transport_fcm_delivery" is the same file TransportFcmService reads and writes.
      PluginHandler store = new PluginHandler(0, false);
      store.first = this;
      store.second = this.getSharedPreferences("transport_fcm_delivery", Context.MODE_PRIVATE);
      store.third = this.getSharedPreferences("transport_fcm_permission", Context.MODE_PRIVATE);
      PluginHandler handler = new PluginHandler(0, false);
      handler.first = this;
      // onRequestPermissionsResult later casts third back to PluginHandler to ask whether
      // notifications are enabled, so it must hold the store.
      handler.third = store;
      this.pluginHandler = handler;
      this.lifecycleController = new LifecycleController();
      this.setMethodCallHandler("ru.ixrinix.transport/push", new DispatchAdapter(0, handler));
      this.setMethodCallHandler("ru.ixrinix.transport/update",
              new MultiTaskHandler(1, new UpdateInstaller(this, this.lifecycleController.state)));
      this.setMethodCallHandler("ru.ixrinix.transport/bot", new MultiTaskHandler(0, this));
      // The launch intent is handled only after all three channels are registered.
      handler.handleIntent(this.getIntent());
   }

   @Override
   public final void onNewIntent(Intent intent) {
      // Throws NullPointerException for a null intent before any state is touched.
      intent.getClass();
      super.onNewIntent(intent);
      // Replacing the stored intent makes later getIntent calls return this one instead of the
      // launch intent.
      this.setIntent(intent);
      PluginHandler handler = this.pluginHandler;
      if (handler != null) {
         handler.handleIntent(intent);
      }
   }

   /** Disposes the update plugin: it refuses later calls, and its worker ends after queued checks. */
   @Override
   protected final void onDestroy() {
      // The update channel is looked up by name in the inherited channels map and cast back to the
      // MultiTaskHandler registered in onCreate.
      MultiTaskHandler update = (MultiTaskHandler) this.channels.get("ru.ixrinix.transport/update");
      if (update != null) {
         UpdateInstaller installer = (UpdateInstaller) update.target;
         installer.disposed = true;
         installer.executor.shutdown();
      }

      super.onDestroy();
   }

   @Override
   public final void onPause() {
      LifecycleController controller = this.lifecycleController;
      if (controller != null) {
         ResumeState state = controller.state;
         // While paused, the shared state is inactive and any pending value is dropped, so nothing
         // queued before the pause survives it.
         state.active = false;
         state.pending = null;
         controller.pause();
      }

      super.onPause();
   }

   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      permissions.getClass();
      grantResults.getClass();
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      PluginHandler handler = this.pluginHandler;
      // Only request code 7231 is handled; other results stop after the base class sees them.
      if (handler != null && requestCode == 7231) {
         // fourth holds the MethodResult waiting for this answer. It is answered with the store's
         // current notificationsEnabled value, not with grantResults.
         MethodResult result = (MethodResult) handler.fourth;
         if (result != null) {
            result.success(((PluginHandler) handler.third).notificationsEnabled());
         }

         // Cleared even when no result was waiting, so each request is answered at most once.
         handler.fourth = null;
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
      LifecycleController controller = this.lifecycleController;
      if (controller != null) {
         ResumeState state = controller.state;
         boolean finished = state.finished;
         // Resuming reactivates the state only while it is not finished; a finished state also
         // loses its pending value.
         state.active = !finished;
         if (finished) {
            state.pending = null;
         }
      }
   }

   static {
      telegramPackages = CollectionsKt.listOf(new String[]{"org.telegram.messenger", "org.telegram.messenger.web", "org.telegram.messenger.beta", "org.thunderdog.challegram"});
      oneMePackages = CollectionsKt.listOf(new String[]{"ru.oneme.app", "ru.oneme.app.dev"});
      // The first character must be a letter, digit or underscore, so a match cannot begin with a
      // dot or hyphen.
      fileNamePattern = new Regex("[a-zA-Z0-9_][a-zA-Z0-9_.-]*");
      // Accepts runs of 10 to 128 letters, digits, underscores or hyphens.
      tokenPattern = new Regex("[a-zA-Z0-9_-]{10,128}");
   }
}
