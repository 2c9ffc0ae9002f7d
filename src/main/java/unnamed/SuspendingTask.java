/*
 * Lets a suspending body run as a resumable state machine. resumeTask picks or makes a
 * ResumableContinuation frame and passes it to step, which continues at the frame's label.
 */
package unnamed;

/**
 * A task whose suspending body is a state machine over a ResumableContinuation frame.
 */
public abstract class SuspendingTask {
   /**
    * Continues the body at frame.label, with frame.result holding the value (or failure) the last
    * suspension resumed with. Returns the body's value, or COROUTINE_SUSPENDED after setting
    * frame.label to where it goes on; the frame is then resumed to continue.
    */
   protected abstract Object step(ResumableContinuation frame);

   /**
    * Runs the task's body for the caller's frame. Called back by the task's own resumed frame (sign
    * bit of label set by invokeSuspend), it clears the bit and continues that frame; otherwise it
    * starts a new one.
    */
   public static Object resumeTask(SuspendingTask task, CoroutineFrame continuation) {
      ResumableContinuation frame;
      // The sign bit marks a frame resumed by its own task. Any other continuation, or a frame
      // without the bit, gets a new frame wrapping the caller.
      if (continuation instanceof ResumableContinuation && (((ResumableContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
         frame = (ResumableContinuation) continuation;
         // Subtracting MIN_VALUE clears the bit: label 0x80000002 (-2147483646) becomes 2, the
         // point to continue from.
         frame.label -= Integer.MIN_VALUE;
      } else {
         frame = new ResumableContinuation(task, continuation);
      }
      return task.step(frame);
   }
}
