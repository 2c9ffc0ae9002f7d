/*
 * Runs in two phases: run verifies the file off the main thread, then posts complete to the
 * activity's UI thread. complete checks three things in order: the verification result, whether
 * the installer and the activity are still usable, and whether the resume state still matches the
 * request. It reports the first failure through UpdateInstaller.finish; when every check passes,
 * it launches the install intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Verifies an update file on the installer's executor, then, back on the main thread, starts the
 * system installer for it while the request's session is still current and not expired.
 */
public final class InstallTask implements Runnable {
   public final UpdateInstaller installer;
   public final UpdatePackage updatePackage;
   public final String version;
   public final InstallRequest request;

   public InstallTask(UpdateInstaller installer, UpdatePackage updatePackage, String version, InstallRequest request) {
      this.installer = installer;
      this.updatePackage = updatePackage;
      this.version = version;
      this.request = request;
   }

   @Override
   public void run() {
      File file = this.verify();
      // The result is handed over even when it is null, so every request gets a reply from the UI
      // thread.
      this.installer.activity.runOnUiThread(() -> this.complete(file));
   }

   /**
    * The file, when it lies inside the update folder, has the named size and SHA-256; null when
    * any check fails.
    */
   private File verify() {
      try {
         String directory = this.installer.updateDirectory().getCanonicalPath();
         File file = new File(this.updatePackage.path).getCanonicalFile();
         // The cheap checks run before hashing, so a wrong location or size never reads the file.
         if (!file.getPath().startsWith(directory + File.separator) || !file.isFile()
               || file.length() != this.updatePackage.size) {
            return null;
         }

         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         try (InputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[65536];
            int count;
            while ((count = input.read(buffer)) != -1) {
               digest.update(buffer, 0, count);
            }
         }

         StringBuilder hex = new StringBuilder();
         for (byte b : digest.digest()) {
            // Writes two lowercase hex digits per byte, high nibble first; & 15 masks the sign
            // extension. Example: byte 0xAB gives a, then b.
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
         }

         // equalsIgnoreCase accepts the expected hash in either case.
         return hex.toString().equalsIgnoreCase(this.updatePackage.sha256) ? file : null;
      } catch (IOException | NoSuchAlgorithmException e) {
         return null;
      }
   }

   private void complete(File file) {
      UpdateInstaller installer = this.installer;
      if (file == null) {
         UpdateInstaller.finish(installer, this.request, null, "verificationFailed", 2);
         return;
      }

      if (installer.disposed || installer.activity.isFinishing() || installer.activity.isDestroyed()) {
         UpdateInstaller.finish(installer, this.request, null, "unavailable", 2);
         return;
      }

      ResumeState state = installer.resumeState;
      // The request must belong to the current active session and must not be expired; expiry
      // counts from the moment the clock reaches expiresAt.
      if (state.closed || !state.active || state.session != this.request.marker
            || ((Number) state.clock.get()).longValue() >= this.request.expiresAt) {
         UpdateInstaller.finish(installer, this.request, null, "verificationFailed", 2);
         return;
      }

      try {
         installer.activity.startActivity(new Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProviderBase.uriForFile(installer.activity, file), FileProviderBase.APK_TYPE)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
      } catch (ActivityNotFoundException | SecurityException | IOException e) {
         // A launch failure reports the exception's message and passes 0, unlike the other
         // outcomes.
         UpdateInstaller.finish(installer, this.request, e.getMessage(), "unavailable", 0);
         return;
      }

      Log.i("UpdateInstaller", "Installer started for version " + this.version);
      UpdateInstaller.finish(installer, this.request, null, "started", 2);
   }
}
