package unnamed;

/**
 * Stand-in for the Flutter engine's reply to a method call. With no Dart side to send it to, the
 * reply is kept: how many were given, and the last one.
 */
public class ReplyResult implements MethodResult {
   public int replies;
   public Object result;
   public String errorCode;
   public String errorMessage;
   public boolean notImplemented;

   @Override
   public void success(Object result) {
      // A second reply is only counted here; Flutter's engine throws on it.
      this.replies++;
      this.result = result;
   }

   @Override
   public void error(String errorCode, String errorMessage, Object errorDetails) {
      this.replies++;
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
   }

   @Override
   public void notImplemented() {
      this.replies++;
      this.notImplemented = true;
   }
}
