/*
 * An immutable record of backend name, priority and extras, made directly or through builder();
 * the constructor stores the extras array reference as given, without copying it.
 */
package unnamed;

/** Where stored events go: a backend, an upload priority and the backend's extras. */
public final class TransportContextInfo {
   public final String backendName;
   public final Priority priority;
   /** May be null. */
   public final byte[] extras;

   public TransportContextInfo(String backendName, Priority priority, byte[] extras) {
      this.backendName = backendName;
      this.priority = priority;
      this.extras = extras;
   }

   public static TransportContextBuilder builder() {
      return new TransportContextBuilder();
   }
}
