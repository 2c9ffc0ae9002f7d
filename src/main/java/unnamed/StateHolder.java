package unnamed;

/** State a suspended task keeps across a suspension (ResumableContinuation.savedState). */
public interface StateHolder {
}
