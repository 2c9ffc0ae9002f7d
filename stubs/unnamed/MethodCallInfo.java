package unnamed;

import java.util.Map;

/** Stand-in for the Flutter method channel's call: a method name and its arguments. */
public final class MethodCallInfo {
   public final String method;
   public final Object arguments;

   public MethodCallInfo(String method, Object arguments) {
      this.method = method;
      this.arguments = arguments;
   }

   /** The named value of a map argument; null without arguments. */
   public Object argument(String key) {
      // JSONObject arguments are not read here, unlike Flutter's MethodCall.
      return this.arguments == null ? null : ((Map) this.arguments).get(key);
   }
}
