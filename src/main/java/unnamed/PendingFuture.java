package unnamed;

/** A future completed once, through its FutureCompleter (see FutureAdapter). */
public class PendingFuture extends ObservableFuture {
}
