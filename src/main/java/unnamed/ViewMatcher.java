/*
 * Gives a yes-or-no match for a given Android View.
 */
package unnamed;

public interface ViewMatcher {
   boolean isInstanceOfAny(android.view.View view);
}
