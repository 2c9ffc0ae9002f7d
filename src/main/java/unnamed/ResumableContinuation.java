/*
 * Continuation frame for SuspendingTask. Each resumption stores the result, marks the label and
 * calls SuspendingTask.resumeTask with this frame.
 */
package unnamed;

public final class ResumableContinuation extends CoroutineFrame {
   public final SuspendingTask task;
   public int label;
   public Object result;
   public StateHolder savedState;
   public SuspendingTask savedTask;

   public ResumableContinuation(SuspendingTask task, CoroutineFrame continuation) {
      super(continuation);
      this.task = task;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit flags the resumption while leaving the lower bits of label unchanged.
      this.label |= Integer.MIN_VALUE;
      return SuspendingTask.resumeTask(this.task, this);
   }
}
