/*
 * An event delivered to a listener by calling invoke with it.
 */
package unnamed;

public interface ListenerEvent {
   void invoke(Object listener);
}
