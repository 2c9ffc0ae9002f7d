/*
 * A step run on a finished DeferredTask; it may throw any Throwable.
 */
package unnamed;

public interface TaskContinuation {
   Object then(DeferredTask task) throws Throwable;
}
