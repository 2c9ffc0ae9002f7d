package unnamed;

/** Told whether the receiver handled a message. */
public interface HandledCallback {
   void onResult(boolean handled);
}
