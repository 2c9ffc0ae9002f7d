/*
 * Suspends a coroutine until a future completes. A future that is already done returns its value
 * at once, or rethrows the cause of its ExecutionException. Otherwise a cancellable continuation
 * is resumed by a runnable listening on the future, and a cancellation handler is given the future
 * so that both sides stay linked.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public abstract class FutureAwaiter {
    public static final Object awaitFuture(ObservableFuture future, ContinuationBase continuationBase) {
        try {
            try {
                // Lets the compiler accept the ExecutionException handler below.
                if (false) {
                    throw (ExecutionException) null;
                }
                if (future.isDone()) {
                    return FutureValues.getDone(future);
                }
            }
            catch (ExecutionException executionException) {
                // An ExecutionException is unwrapped to its cause. With no cause, a
                // MissingCauseException is thrown.
                Throwable cause = executionException.getCause();
                if (cause != null) {
                    throw cause;
                }
                MissingCauseException exception = new MissingCauseException();
                ObjectsUtil.sanitizeStackTrace(exception, ObjectsUtil.class.getName());
                throw exception;
            }
            CancellableContinuation continuation = new CancellableContinuation(1, ContinuationIntrinsics.intercepted(continuationBase));
            // The listener runs through DirectExecutor.INSTANCE rather than a separate thread
            // pool.
            future.addListener(new ResumeRunnable(7, future, continuation), DirectExecutor.INSTANCE);
            continuation.invokeOnCancellation(new CancelHandler(1, future));
            return continuation.getResult();
        }
        catch (Throwable throwable) {
            // Any throwable, including a rethrown cause, leaves unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
