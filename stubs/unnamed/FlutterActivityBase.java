package unnamed;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter embedding's activity and its engine's method channels. No Dart runs
 * here, so the host's part is only this: it holds each handler registered under a channel name and
 * gives it the calls made on that channel.
 */
public class FlutterActivityBase extends Activity {
   public final Map<String, MethodCallListener> channels = new LinkedHashMap<>();

   public final void setMethodCallHandler(String channel, MethodCallListener handler) {
      this.channels.put(channel, handler);
   }

   /** Calls a method on a channel as the Dart side would; the reply is kept in the result. */
   public final ReplyResult invokeMethod(String channel, String method, Object arguments) {
      ReplyResult reply = new ReplyResult();
      this.channels.get(channel).onMethodCall(new MethodCallInfo(method, arguments), reply);
      return reply;
   }
}
