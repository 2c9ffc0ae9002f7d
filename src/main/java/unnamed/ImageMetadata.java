package unnamed;

/** Metadata of a camera image. */
public interface ImageMetadata {
   /** Clockwise rotation, in degrees, that makes the image upright. */
   int getRotationDegrees();
}
