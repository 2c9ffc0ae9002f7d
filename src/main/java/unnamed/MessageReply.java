/*
 * Receives the reply object through onHandledResult.
 */
package unnamed;

public interface MessageReply {
   void onHandledResult(Object reply);
}
