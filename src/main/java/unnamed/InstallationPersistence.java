/*
 * Locates the JSON file that holds one Firebase app's installation data, inside the app's files
 * directory.
 */
package unnamed;

import android.content.Context;
import java.io.File;

/** Where an app's Firebase installation data (its FID) is kept on disk. */
public final class InstallationPersistence {
   public final Context context;
   public final String appName;

   public InstallationPersistence(Context context, String appName) {
      this.context = context;
      this.appName = appName;
   }

   /** The installation data file in the app's files directory; deleting it drops the stored FID. */
   public File dataFile() {
      // The app name goes into the file name, so an app named "app" maps to
      // PersistedInstallation.app.json and each app name gets its own file.
      return new File(this.context.getFilesDir(), "PersistedInstallation." + this.appName + ".json");
   }
}
