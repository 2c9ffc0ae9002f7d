package unnamed;

/** Stand-in for the Flutter method channel's result: the one reply a call gets. */
public interface MethodResult {
   void success(Object result);

   void error(String errorCode, String errorMessage, Object errorDetails);

   void notImplemented();
}
