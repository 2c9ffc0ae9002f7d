/*
 * Implements the deferred result with lock-guarded state and a queue of pending dispatches. Each
 * add method wraps its listener in an action that checks the outcome when it runs. whenComplete
 * either queues that action's dispatch or runs it at once. complete sets the outcome once and
 * releases the queue. The activity form also watches the activity's lifecycle, so its listener is
 * skipped when the activity stopped before completion.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** The task that a ResultTaskSource completes (or TaskFactory makes already failed). */
public final class ResultTaskImpl extends ResultTask {
   /**
    * Guards complete, result, exception and waiting. Adding a listener and completing exclude each
    * other, so a listener can't slip in between the completion check and the queue being drained.
    */
   private final Object lock = new Object();
   /** Listeners waiting for completion, each already bound to its executor. */
   private final List<Runnable> waiting = new ArrayList<>();
   private boolean complete;
   private Object result;
   private Exception exception;

   @Override
   public boolean isSuccessful() {
      synchronized (this.lock) {
         return this.complete && this.exception == null;
      }
   }

   @Override
   public Object getResult() {
      synchronized (this.lock) {
         return this.result;
      }
   }

   @Override
   public Exception getException() {
      synchronized (this.lock) {
         return this.exception;
      }
   }

   @Override
   public ResultTaskImpl addSuccessListener(Executor executor, ResultSink listener) {
      // The check runs when the action runs, which is after completion, so a failed task never
      // reaches the listener.
      return this.whenComplete(executor, () -> {
         if (this.isSuccessful()) {
            listener.accept(this.getResult());
         }
      });
   }

   @Override
   public ResultTaskImpl addFailureListener(Executor executor, FailureListener listener) {
      return this.whenComplete(executor, () -> {
         Exception failure = this.getException();
         if (failure != null) {
            listener.onFailure(failure);
         }
      });
   }

   @Override
   public ResultTaskImpl addCompleteListener(Executor executor, CompletionListener listener) {
      return this.whenComplete(executor, () -> listener.onComplete(this));
   }

   @Override
   public ResultTaskImpl addActivityCompleteListener(Activity activity, CompletionListener listener) {
      // Registered at add time, so a stop that happens while the task is still running is
      // recorded.
      StopWatcher watcher = new StopWatcher(activity);
      return this.whenComplete(MainExecutors.mainThread, () -> {
         // Unregistering comes first, so the lifecycle callback is dropped whether or not the
         // listener then runs.
         watcher.unregister();
         if (!watcher.stopped) {
            listener.onComplete(this);
         }
      });
   }

   /** Completes the task once with a result or a failure and runs the waiting listeners. */
   void complete(Object result, Exception exception) {
      List<Runnable> listeners;
      synchronized (this.lock) {
         // A second completion throws here and leaves the first outcome in place.
         if (this.complete) {
            throw new IllegalStateException("Task is already complete");
         }

         this.complete = true;
         this.result = result;
         this.exception = exception;
         // The queue is copied and cleared under the lock and run outside it, so executors are
         // called without the lock held.
         listeners = new ArrayList<>(this.waiting);
         this.waiting.clear();
      }

      for (Runnable listener : listeners) {
         listener.run();
      }
   }

   /**
    * Binds action to executor. On a task that is already complete, the dispatch runs at once on
    * the caller's thread, and that dispatch only hands action to the executor.
    */
   private ResultTaskImpl whenComplete(Executor executor, Runnable action) {
      Runnable dispatch = () -> executor.execute(action);
      synchronized (this.lock) {
         if (!this.complete) {
            this.waiting.add(dispatch);
            return this;
         }
      }

      dispatch.run();
      return this;
   }

   /** Notes when an activity stops, until unregistered. */
   private static final class StopWatcher implements Application.ActivityLifecycleCallbacks {
      private final Activity activity;
      /**
       * Written by the lifecycle callback and read by the completion action.
       */
      volatile boolean stopped;

      StopWatcher(Activity activity) {
         this.activity = activity;
         activity.getApplication().registerActivityLifecycleCallbacks(this);
      }

      void unregister() {
         this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
      }

      @Override
      public void onActivityStopped(Activity stoppedActivity) {
         // Lifecycle callbacks arrive for every activity of the application, so only this
         // watcher's own activity counts.
         if (stoppedActivity == this.activity) {
            this.stopped = true;
            this.unregister();
         }
      }

      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }
   }
}
