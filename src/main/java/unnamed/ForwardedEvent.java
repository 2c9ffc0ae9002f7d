package unnamed;

/** An event handed from one target to the next. */
public final class ForwardedEvent {
}
