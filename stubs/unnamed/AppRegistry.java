package unnamed;

import android.content.Context;

/**
 * Stand-in for Firebase's app registry (FirebaseApp), kept where the app imports it from.
 * In the app the Dart side (firebase_core) initializes the default app with the app's options; here
 * whoever plays that host part calls initializeApp.
 */
public final class AppRegistry {
   private static AppRegistry defaultApp;
   public final Context context;

   private AppRegistry(Context context) {
      this.context = context;
   }

   /** Initializes the default app, or returns it when it already exists. */
   public static synchronized AppRegistry initializeApp(Context context) {
      if (defaultApp == null) {
         defaultApp = new AppRegistry(context.getApplicationContext());
      }

      return defaultApp;
   }

   /** The default app; IllegalStateException when none was initialized. */
   public static synchronized AppRegistry getDefault() {
      if (defaultApp == null) {
         throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
      }

      return defaultApp;
   }

   /** Removes this app from the registry. */
   public void delete() {
      synchronized (AppRegistry.class) {
         if (defaultApp == this) {
            defaultApp = null;
         }
      }
   }
}
