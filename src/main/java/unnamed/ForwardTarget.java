/*
 * Receives an event passed along a forwarding chain.
 */
package unnamed;

public interface ForwardTarget {
   void forward(ForwardedEvent event);
}
