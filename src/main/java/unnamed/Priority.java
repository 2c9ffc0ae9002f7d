/*
 * Declaration order is the stored value, so reordering changes what stored rows mean.
 */
package unnamed;

/** Upload priority of a transport context, stored as its value in transport_contexts.priority. */
public enum Priority {
   DEFAULT,
   VERY_LOW,
   HIGHEST
}
