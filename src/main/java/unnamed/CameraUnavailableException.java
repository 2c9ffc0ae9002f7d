package unnamed;

/** There is no camera to act on. */
public final class CameraUnavailableException extends Exception {
}
