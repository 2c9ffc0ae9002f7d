/*
 * A mutable builder: only setBackendName chains, while priority and extras are set on the public
 * fields before build passes all three on.
 */
package unnamed;

/** Builds a TransportContextInfo. */
public final class TransportContextBuilder {
   public String backendName;
   public Priority priority;
   public byte[] extras;

   public TransportContextBuilder setBackendName(String backendName) {
      this.backendName = backendName;
      return this;
   }

   public TransportContextInfo build() {
      return new TransportContextInfo(this.backendName, this.priority, this.extras);
   }
}
