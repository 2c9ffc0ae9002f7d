/*
 * Takes one item of any type through accept.
 */
package unnamed;

public interface ItemConsumer {
   void accept(Object item);
}
