/*
 * One operation applied to a listener through accumulate.
 */
package unnamed;

public interface ListenerAction {
   void accumulate(Object listener);
}
