/*
 * Declares how a later result is read: queries for success, result and failure, plus four ways to
 * register a listener. Each register call returns the task, so registrations can be chained. A
 * task is incomplete, succeeded or failed. Success, failure and complete listeners see it only
 * after completion.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.Executor;

/**
 * A result that arrives later. Listeners run on the executor they were added with, once the task
 * completes; one added after completion still runs.
 */
public abstract class ResultTask {
   /** Complete without a failure. */
   public abstract boolean isSuccessful();

   /** The result; null while incomplete or after a failure. */
   public abstract Object getResult();

   /** The failure; null while incomplete or after success. */
   public abstract Exception getException();

   public abstract ResultTask addSuccessListener(Executor executor, ResultSink listener);

   public abstract ResultTask addFailureListener(Executor executor, FailureListener listener);

   public abstract ResultTask addCompleteListener(Executor executor, CompletionListener listener);

   /** A complete listener on the main thread, tied to the activity: dropped once it stops. */
   public abstract ResultTask addActivityCompleteListener(Activity activity, CompletionListener listener);
}
