/*
 * Reuses three untyped slots for two jobs: scheduling a network-bound upload job per transport
 * context, and taking the oldest image from a ring buffer. Each method casts the slots to the
 * types its user stores.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.zip.Adler32;

/**
 * Three slots shared by two users.
 * As the upload scheduler: first is the Context, second the ComponentName of the JobService that
 * uploads a context's events; third is not used.
 * As the ZSL ring buffer: first is the ArrayDeque of images, newest first, second the lock object
 * and third the RingBufferListener.
 */
public final class SlotHolder {
   public Object first;
   public Object second;
   public Object third;

   public SlotHolder(Object first, Object second, Object third) {
      this.first = first;
      this.second = second;
      this.third = third;
   }

   /**
    * Schedules the upload of context's events as a JobScheduler job that waits for any network.
    * Each context has one job id; while its job is pending, only force replaces it. The job's
    * extras carry the context (extras as Base64) and the attempt number.
    */
   public void schedule(TransportContextInfo context, int attempt, boolean force) {
      Context appContext = (Context) this.first;
      JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      // The job id is an Adler32 checksum of package name, backend name, priority ordinal and
      // extras. The same context always maps to the same id, and the attempt number leaves the id
      // unchanged.
      Adler32 checksum = new Adler32();
      checksum.update(appContext.getPackageName().getBytes(StandardCharsets.UTF_8));
      checksum.update(context.backendName.getBytes(StandardCharsets.UTF_8));
      // ByteBuffer is big-endian by default, so the ordinal adds its four bytes high first.
      checksum.update(ByteBuffer.allocate(4).putInt(context.priority.ordinal()).array());
      if (context.extras != null) {
         checksum.update(context.extras);
      }
      // The checksum is an unsigned 32-bit value held in a long; the cast keeps the low 32 bits,
      // so values above Integer.MAX_VALUE become negative ids.
      int jobId = (int) checksum.getValue();
      // Without force, a job already pending for this id is kept and the call returns. With force,
      // scheduling the same id replaces that job.
      if (!force && scheduler.getPendingJob(jobId) != null) {
         return;
      }
      PersistableBundle extras = new PersistableBundle();
      extras.putString("backendName", context.backendName);
      extras.putInt("priority", context.priority.ordinal());
      extras.putInt("attemptNumber", attempt);
      if (context.extras != null) {
         // NO_WRAP keeps the Base64 text on one line with no line breaks.
         extras.putString("extras", Base64.encodeToString(context.extras, Base64.NO_WRAP));
      }
      scheduler.schedule(new JobInfo.Builder(jobId, (ComponentName) this.second)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setExtras(extras)
            .build());
   }

   /** Removes and returns the oldest image, the deque's last; the caller holds the lock. */
   public Object removeOldest() {
      // Newest images are at the front, so the last one is the oldest. On an empty deque
      // removeLast throws NoSuchElementException.
      return ((ArrayDeque) this.first).removeLast();
   }
}
