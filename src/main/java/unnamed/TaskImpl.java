/*
 * Holds a deferred outcome under one lock; the setters mark completion and the queries read it
 * back.
 */
package unnamed;

/** A DeferredTask completed once, with a result or a failure. All fields are guarded by lock. */
public final class TaskImpl implements DeferredTask {
   public final Object lock = new Object();
   public boolean complete;
   public boolean canceled;
   public Exception exception;
   public Object result;

   public void setResult(Object result) {
      synchronized (this.lock) {
         // complete and the outcome are written in one locked step, so a reader never sees one
         // without the other.
         this.complete = true;
         this.result = result;
      }
   }

   public void setException(Exception exception) {
      synchronized (this.lock) {
         this.complete = true;
         this.exception = exception;
      }
   }

   @Override
   public boolean isSuccessful() {
      synchronized (this.lock) {
         // A canceled task is never successful, even with no exception.
         return this.complete && !this.canceled && this.exception == null;
      }
   }

   @Override
   public Exception getException() {
      synchronized (this.lock) {
         return this.exception;
      }
   }
}
