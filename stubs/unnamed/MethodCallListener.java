package unnamed;

/** Stand-in for the Flutter method channel's call handler. */
public interface MethodCallListener {
   void onMethodCall(MethodCallInfo call, MethodResult result);
}
