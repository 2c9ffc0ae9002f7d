/*
 * Holds the persistence through which a Firebase installation reaches its stored data file.
 */
package unnamed;

/** The Firebase installation of an app, kept by its persistence. */
public final class InstallationsImpl {
   public final InstallationPersistence persistence;

   public InstallationsImpl(InstallationPersistence persistence) {
      this.persistence = persistence;
   }
}
