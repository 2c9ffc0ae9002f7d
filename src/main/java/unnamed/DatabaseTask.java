/*
 * A unit of database work that returns a result of any type.
 */
package unnamed;

public interface DatabaseTask {
   Object runDatabaseTask();
}
