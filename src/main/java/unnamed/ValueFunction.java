/*
 * Maps one Object value to another Object result.
 */
package unnamed;

public interface ValueFunction {
   Object applyValue(Object value);
}
