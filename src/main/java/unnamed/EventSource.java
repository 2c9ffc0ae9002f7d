package unnamed;

/** Where and when in playback an event happened. */
public final class EventSource {
}
