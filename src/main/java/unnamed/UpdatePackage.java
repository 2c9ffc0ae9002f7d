/*
 * An immutable value of the four install fields, set once in the constructor and read through
 * public finals.
 */
package unnamed;

/** What an install request names: the downloaded file, its version, SHA-256 (hex) and size. */
public final class UpdatePackage {
   public final String path;
   public final String version;
   public final String sha256;
   public final long size;

   public UpdatePackage(String path, String version, String sha256, long size) {
      this.path = path;
      this.version = version;
      this.sha256 = sha256;
      this.size = size;
   }
}
