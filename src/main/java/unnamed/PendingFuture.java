package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed once, through its FutureCompleter (see FutureAdapter). Listeners run on their
 * executor once it is done; one added later runs at once.
 */
public class PendingFuture implements Future<Object> {
   private final Object lock = new Object();
   private final List<Runnable> listeners = new ArrayList<>();
   private boolean done;
   private boolean cancelled;
   private Object value;
   private Throwable failure;
   /** What the resolver returned; it only labels the future for debugging. */
   Object tag;

   /** Completes with a value, a failure or as cancelled; false if already done. */
   boolean complete(Object value, Throwable failure, boolean cancelled) {
      List<Runnable> waiting;
      synchronized (this.lock) {
         if (this.done) {
            return false;
         }

         this.done = true;
         this.value = value;
         this.failure = failure;
         this.cancelled = cancelled;
         waiting = new ArrayList<>(this.listeners);
         this.listeners.clear();
         this.lock.notifyAll();
      }

      for (Runnable listener : waiting) {
         listener.run();
      }

      return true;
   }

   public void addListener(Runnable listener, Executor executor) {
      Runnable dispatch = () -> executor.execute(listener);
      synchronized (this.lock) {
         if (!this.done) {
            this.listeners.add(dispatch);
            return;
         }
      }

      dispatch.run();
   }

   @Override
   public boolean cancel(boolean mayInterruptIfRunning) {
      return this.complete(null, null, true);
   }

   @Override
   public boolean isCancelled() {
      synchronized (this.lock) {
         return this.cancelled;
      }
   }

   @Override
   public boolean isDone() {
      synchronized (this.lock) {
         return this.done;
      }
   }

   @Override
   public Object get() throws InterruptedException, ExecutionException {
      synchronized (this.lock) {
         while (!this.done) {
            this.lock.wait();
         }

         return this.result();
      }
   }

   @Override
   public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      long end = System.nanoTime() + unit.toNanos(timeout);
      synchronized (this.lock) {
         while (!this.done) {
            long left = end - System.nanoTime();
            if (left <= 0L) {
               throw new TimeoutException();
            }

            TimeUnit.NANOSECONDS.timedWait(this.lock, left);
         }

         return this.result();
      }
   }

   private Object result() throws ExecutionException {
      if (this.cancelled) {
         throw new CancellationException();
      }

      if (this.failure != null) {
         throw new ExecutionException(this.failure);
      }

      return this.value;
   }

   @Override
   public String toString() {
      return super.toString() + "[tag=" + this.tag + ", done=" + this.isDone() + "]";
   }
}
