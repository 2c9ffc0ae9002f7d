package unnamed;

/** A camera's zoom control (see ZoomControlImpl). */
public interface ZoomControl {
}
