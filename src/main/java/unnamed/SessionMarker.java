/*
 * A session token compared by reference: equals is not overridden, so markers with equal ids stay
 * distinct.
 */
package unnamed;

/**
 * One claimed session of a ResumeState, told apart from any other by its identity; the id names
 * the kind of work that claimed it.
 */
public final class SessionMarker {
   public final int id;

   public SessionMarker(int id) {
      this.id = id;
   }
}
