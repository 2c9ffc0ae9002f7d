/*
 * Tests the bridges between listenable futures and Kotlin coroutines, plus small callback
 * adapters. Await is a hand-written suspend lambda that waits on a future through FutureAwaiter.
 * await starts it with a JobHandle as the coroutine context, and done stores the final Result in
 * out. A future that is already settled therefore shows its outcome at once, while a pending one
 * leaves out null until it settles.
 */
package unnamed;

import static org.junit.Assert.*;

import android.widget.*;
import java.io.IOException;
import java.util.concurrent.*;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.*;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FuturesTest {
   Object out;

   /**
    * invokeSuspend runs twice: with label 0 it suspends on the future, and on resumption it
    * rethrows a failure or returns the value.
    */
   static class Await extends ContinuationBase implements Function1<Continuation<Object>, Object> {
      ObservableFuture f; int label;
      Await(ObservableFuture f, Continuation c) { super(1, c); this.f = f; }
      public Object invokeSuspend(Object r) {
         if (label++ == 0) return FutureAwaiter.awaitFuture(f, this);
         ResultKt.throwOnFailure(r);
         return r;
      }
      /**
       * A fresh instance per start keeps label at 0 for every coroutine.
       */
      public Object invoke(Continuation<Object> c) { return new Await(f, c).invokeSuspend(Unit.INSTANCE); }
   }

   Continuation<Object> done(CoroutineContext x) {
      return new Continuation<Object>() {
         public CoroutineContext getContext() { return x; }
         public void resumeWith(Object r) { out = r; }
      };
   }

   Object await(ObservableFuture f, JobHandle job) {
      out = null;
      ContinuationKt.startCoroutine((Function1) new Await(f, null), done(job));
      return out;
   }

   void fails(Class<? extends Throwable> t, Object r) {
      assertThrows(t, () -> ResultKt.throwOnFailure(r));
   }

   @Test
   public void awaitFuture() {
      ObservableFuture f = new ObservableFuture(), g = new ObservableFuture(), h = new ObservableFuture();
      f.set("v");
      g.setException(new IOException());
      // A failure with no cause is expected to surface as MissingCauseException.
      h.setException(null);
      assertEquals("v", await(f, new JobHandle()));
      fails(IOException.class, await(g, new JobHandle()));
      fails(MissingCauseException.class, await(h, new JobHandle()));
      assertNull(await(f = new ObservableFuture(), new JobHandle()));
      f.set("w");
      assertEquals("w", out);
      await(f = new ObservableFuture(), new JobHandle());
      f.setException(new IOException());
      fails(IOException.class, out);
      JobHandle job = new JobHandle();
      await(f = new ObservableFuture(), job);
      // Completing the job with a CancellationException must cancel the awaited future and resume
      // the coroutine with that exception.
      job.complete(new CancellationException());
      assertTrue(f.isCancelled());
      fails(CancellationException.class, out);
   }

   @Test
   public void continuations() throws Exception {
      assertTrue(new Await(null, null).toString().startsWith("Function1<"));
      ResumableContinuation[] k = {null};
      SuspendingTask task = new SuspendingTask() {
         protected Object step(ResumableContinuation fr) {
            // The first call stores the frame and suspends; the call after resumeWith returns "got
            // " plus the resumed value.
            if (fr.label++ > 0) return "got " + fr.result;
            k[0] = fr;
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
         }
      };
      CoroutineFrame caller = new CoroutineFrame(done(EmptyCoroutineContext.INSTANCE)) {
         public Object invokeSuspend(Object r) { return r + "!"; }
      };
      // The task suspends, so out stays null. Resuming with x yields "got x", which the caller
      // frame turns into "got x!".
      SuspendingTask.resumeTask(task, caller);
      assertNull(out);
      k[0].resumeWith("x");
      assertEquals("got x!", out);

      JobHandle job = new JobHandle();
      // The future mirrors the job: normal completion gives null, and completion with an exception
      // makes get throw ExecutionException.
      PendingFuture p = FutureAdapter.getFuture(new MultiTaskHandler(0, job));
      assertFalse(p.isDone());
      job.complete(null);
      assertNull(p.get());
      p = FutureAdapter.getFuture(new MultiTaskHandler(0, job = new JobHandle()));
      job.complete(new IOException());
      assertThrows(ExecutionException.class, p::get);
   }

   @Test
   public void adapters() throws Exception {
      new DispatchAdapter(0, (ValueReceiver) v -> out = v).deliver("d");
      assertEquals("d", out);
      TextView v = new TextView(RuntimeEnvironment.getApplication());
      assertTrue(new DispatchAdapter(0, new Class[] {ImageView.class, TextView.class}).isInstanceOfAny(v));
      assertFalse(new DispatchAdapter(0, new Class[] {ImageView.class}).isInstanceOfAny(v));
      assertFalse(new DispatchAdapter(0, new Class[0]).isInstanceOfAny(v));
      ScheduledFuture<?> sf = Executors.newScheduledThreadPool(1).schedule(() -> {}, 1, TimeUnit.HOURS);
      // onComplete cancels the wrapped scheduled future.
      new DispatchAdapter(0, sf).onComplete(null);
      assertTrue(sf.isCancelled());
      // Only a boolean true under handled reports true; a missing key, a number or a null object
      // all report false.
      for (Object[] c : new Object[][] {{"{\"handled\":true}", true}, {"{}", false}, {"{\"handled\":1}", false}, {null, false}}) {
         out = null;
         new MultiTaskHandler(0, new MultiTaskHandler(0, (HandledCallback) b -> out = b))
               .onHandledResult(c[0] == null ? null : new JSONObject((String) c[0]));
         assertEquals(c[1], out);
      }
   }
}
