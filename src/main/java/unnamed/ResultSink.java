/*
 * A callback that ResultTaskImpl calls with a task's result, only after success.
 */
package unnamed;

public interface ResultSink {
   void accept(Object result);
}
