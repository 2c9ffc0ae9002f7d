/*
 * Converts a camera image and its rotation into the scanner's input type.
 */
package unnamed;

import android.media.Image;

import com.google.mlkit.vision.common.InputImage;

/** Turns a camera image into the scanner's input. */
public interface ImageConverter {
   InputImage convert(Image image, int rotationDegrees);
}
