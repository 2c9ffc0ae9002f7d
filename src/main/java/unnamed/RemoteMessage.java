/*
 * Wraps a delivered push's extras; data stays null until it is first built from the bundle.
 */
package unnamed;

import android.os.Bundle;

import java.util.Map;

/** A push as the messaging host delivers it: its intent extras; data is built from them on first use. */
public final class RemoteMessage {
   public final Bundle bundle;
   public Map<String, String> data;

   public RemoteMessage(Bundle bundle) {
      this.bundle = bundle;
   }
}
