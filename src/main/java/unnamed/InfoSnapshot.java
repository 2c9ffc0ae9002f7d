package unnamed;

/** Playback information as it stood at one event. */
public final class InfoSnapshot {
}
