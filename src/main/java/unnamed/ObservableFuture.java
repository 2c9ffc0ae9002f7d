/*
 * Implements a one-shot future guarded by its own monitor. Every completing call goes through
 * complete, which accepts only the first outcome, wakes threads blocked in get with notifyAll, and
 * then runs the queued listeners outside the lock. get returns the value, or throws
 * ExecutionException for a failure or CancellationException after cancel.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future that is completed once (set, setException or cancel) and then runs each listener on its
 * executor; a listener added after completion runs at once.
 */
public class ObservableFuture implements Future<Object> {
   /**
    * The state moves once from PENDING to one of the other three and never back.
    */
   private static final int PENDING = 0;
   private static final int SUCCEEDED = 1;
   private static final int FAILED = 2;
   private static final int CANCELLED = 3;

   private final ArrayList<Runnable> listeners = new ArrayList<>();
   private int state = PENDING;
   private Object value;
   private Throwable failure;

   public void addListener(Runnable listener, Executor executor) {
      synchronized (this) {
         if (this.state == PENDING) {
            // Wrapped so that completion hands each listener to its own executor.
            this.listeners.add(() -> executor.execute(listener));
            return;
         }
      }
      // Already done, so the listener goes to its executor right away, called from the adding
      // thread.
      executor.execute(listener);
   }

   public boolean set(Object value) {
      return this.complete(SUCCEEDED, value, null);
   }

   /** Fails the future; get throws an ExecutionException with this cause. */
   public boolean setException(Throwable failure) {
      return this.complete(FAILED, null, failure);
   }

   @Override
   public boolean cancel(boolean mayInterruptIfRunning) {
      // mayInterruptIfRunning is ignored; cancelling only records the state.
      return this.complete(CANCELLED, null, null);
   }

   private boolean complete(int state, Object value, Throwable failure) {
      ArrayList<Runnable> toRun;
      synchronized (this) {
         if (this.state != PENDING) {
            return false;
         }
         this.state = state;
         this.value = value;
         this.failure = failure;
         this.notifyAll();
         // Copied and cleared under the lock so each listener runs once, after the lock is
         // released.
         toRun = new ArrayList<>(this.listeners);
         this.listeners.clear();
      }
      for (Runnable listener : toRun) {
         listener.run();
      }
      return true;
   }

   @Override
   public synchronized boolean isCancelled() {
      return this.state == CANCELLED;
   }

   @Override
   public synchronized boolean isDone() {
      return this.state != PENDING;
   }

   @Override
   public synchronized Object get() throws InterruptedException, ExecutionException {
      while (this.state == PENDING) {
         this.wait();
      }
      return this.outcome();
   }

   @Override
   public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      // Uses a deadline rather than a fixed wait because wait can return early or spuriously; for
      // example, 2 seconds becomes now plus 2,000,000,000 ns.
      long deadline = System.nanoTime() + unit.toNanos(timeout);
      while (this.state == PENDING) {
         long left = deadline - System.nanoTime();
         // A zero or negative timeout throws at once if the future is still pending.
         if (left <= 0L) {
            throw new TimeoutException();
         }
         TimeUnit.NANOSECONDS.timedWait(this, left);
      }
      return this.outcome();
   }

   private Object outcome() throws ExecutionException {
      if (this.state == FAILED) {
         throw new ExecutionException(this.failure);
      }
      if (this.state == CANCELLED) {
         throw new CancellationException("Future was cancelled");
      }
      return this.value;
   }
}
