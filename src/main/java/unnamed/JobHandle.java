/*
 * Records a coroutine job's single completion and notifies its completion handlers; the job lives
 * in the coroutine context under KEY. complete flips the state, stores the cause and takes the
 * queued handlers under the lock, then calls them outside the lock on the completing thread.
 * Handlers added later run at once on the adding thread.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

/**
 * A coroutine's job, kept in its context under KEY. It completes once: normally (no cause), or
 * cancelled (a CancellationException) or failed (any other cause), and then calls each completion
 * handler with that cause.
 */
public final class JobHandle extends AbstractCoroutineContextElement {
   public static final CoroutineContext.Key<JobHandle> KEY = new CoroutineContext.Key<JobHandle>() {
   };

   private final ArrayList<Function1<? super Throwable, ?>> handlers = new ArrayList<>();
   private boolean completed;
   private Throwable cause;

   public JobHandle() {
      super(KEY);
   }

   /** Calls handler with the cause once the job completes; at once if it already has. */
   public void onCompletion(Function1<? super Throwable, ?> handler) {
      synchronized (this) {
         if (!this.completed) {
            this.handlers.add(handler);
            return;
         }
      }
      handler.invoke(this.cause);
   }

   /** Completes the job with cause (null when it completed normally); false if already completed. */
   public boolean complete(Throwable cause) {
      ArrayList<Function1<? super Throwable, ?>> toCall;
      synchronized (this) {
         if (this.completed) {
            return false;
         }
         this.completed = true;
         this.cause = cause;
         // Handlers run in the order they were added, and each runs once, because the list is
         // emptied here.
         toCall = new ArrayList<>(this.handlers);
         this.handlers.clear();
      }
      for (Function1<? super Throwable, ?> handler : toCall) {
         handler.invoke(cause);
      }
      return true;
   }
}
