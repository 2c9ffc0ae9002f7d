/*
 * Tracks at most one in-flight update install and routes every way an install can end through
 * finish. cancel hands the pending request to finish with status cancelled. finish marks the
 * request done and clears pendingInstall and resumeState.session, each only when it still refers
 * to this request, before replying through the request's reply. Because finish is the one place
 * these fields are cleared, an install that ends by any path leaves no stale state, and a newer
 * install's state is never touched.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.ixrinix.transport_client.MainActivity;

/**
 * The update plugin behind channel "ru.ixrinix.transport/update" (MultiTaskHandler kind 1). Only
 * the install that holds the resume state's session can start the installer; it is kept in
 * pendingInstall until it is finished, or until a pause releases its session and a later install
 * replaces it. Replies and state changes happen on the main thread; only the file check
 * runs on the executor.
 */
public final class UpdateInstaller {
   public final MainActivity activity;
   /** The same state MainActivity's lifecycle controller keeps, so pausing gates installs. */
   public final ResumeState resumeState;
   /**
    * One worker thread, so file checks run one at a time in the order they were submitted.
    */
   public final ExecutorService executor = Executors.newSingleThreadExecutor();
   public boolean disposed;
   public InstallRequest pendingInstall;

   public UpdateInstaller(MainActivity activity, ResumeState resumeState) {
      this.activity = activity;
      this.resumeState = resumeState;
   }

   /** The app's folder the Dart side downloads updates into, created when missing. */
   public File updateDirectory() {
      File directory = FileProviderBase.updateDirectory(this.activity);
      // mkdirs returns false when the folder already exists; its result is ignored and the File is
      // returned either way.
      directory.mkdirs();
      return directory;
   }

   /** Ends the pending install, if any, as cancelled. */
   public void cancel() {
      InstallRequest request = this.pendingInstall;
      if (request != null) {
         finish(this, request, null, "cancelled", 2);
      }
   }

   /**
    * Replies to the request once with its status: "started" as a success, any other status as an
    * error with that code and the detail. Clears pendingInstall and releases the request's session
    * if it is still the current one. Bit 2 of mask means detail takes its default, null. A request
    * already finished is left alone.
    */
   public static void finish(UpdateInstaller installer, InstallRequest request, String detail, String status, int mask) {
      if ((mask & 2) != 0) {
         detail = null;
      }

      // Checked before any state changes, so a second finish for the same request neither clears a
      // newer install's state nor replies a second time.
      if (request.finished) {
         return;
      }

      request.finished = true;
      if (installer.pendingInstall == request) {
         installer.pendingInstall = null;
      }

      if (installer.resumeState.session == request.marker) {
         installer.resumeState.session = null;
      }

      switch (status) {
         case "started":
            request.reply.success(status);
            break;
         case "verificationFailed":
            request.reply.error(status, "Файл обновления не прошёл проверку", detail);
            break;
         case "cancelled":
            request.reply.error(status, "Установка обновления отменена", detail);
            break;
         default:
            request.reply.error(status, "Сервис обновлений недоступен", detail);
      }
   }
}
